/*
 * Empty base type that lets HolderFactory return any adapter's row holder.
 */
package com.talranor.carpool.adapter;

public class RowHolder {
}
