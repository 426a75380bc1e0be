/*
 * Records its own construction time as a private Joda-Time DateTime.
 */
package com.talranor.carpool.utils

class TimestampHolder {

    private val createdAt = org.joda.time.DateTime.now()
}
