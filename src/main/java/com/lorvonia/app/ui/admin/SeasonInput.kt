/*
 * Holds the raw season number and links text typed into an admin form.
 */
package com.lorvonia.app.ui.admin

data class SeasonInput(
    var number: String = "",
    var links: String = ""
)
