/*
 * Holds mortgage inputs as nullable strings, each defaulting to null until set.
 */
package com.xd.callshow.swing.ui.mortgage

class WCMortgage(
    var way: String?=null,
    var busAmount: String? =null,
    var busRate: String?=null,
    var fundAmount: String?=null,
    var fundRate: String?=null,
    var year: String?=null)
