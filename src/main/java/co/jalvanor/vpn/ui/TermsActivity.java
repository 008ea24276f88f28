/*
 * Adds nothing to BaseLegalActivity; all behaviour comes from that class.
 */
package co.jalvanor.vpn.ui;

public class TermsActivity extends BaseLegalActivity {}
