/*
 * One period's payment, principal, interest and remaining loan, stored as Doubles.
 */
package com.xd.callshow.swing.ui.mortgage

class WCMortgageMonth(var monthlyPayment: Double, var principal: Double, var interest: Double, var remainingLoan: Double)
