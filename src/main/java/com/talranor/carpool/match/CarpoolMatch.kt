package com.talranor.carpool.match

/**
 * Carpool match entity: the match id, the matched person's name and contact.
 */
data class CarpoolMatch(private val id: String,
                        val name: String,
                        val contact: String)
