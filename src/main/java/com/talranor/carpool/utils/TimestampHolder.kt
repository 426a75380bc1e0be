package com.talranor.carpool.utils

class TimestampHolder {

    private val createdAt = org.joda.time.b_2.j_()
}
