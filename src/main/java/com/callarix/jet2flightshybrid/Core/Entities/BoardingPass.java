/*
 * Stored boarding pass for one passenger. It holds references for the pass's image, PDF, cover and
 * passbook forms, plus a selection flag.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

public class BoardingPass {
    public long id;

    public String title;
    public String firstName;
    public String lastName;
    public String passPNG;
    public String passPDF;
    public String coverURI;
    public String passbookURI;
    public boolean selected;

    public boolean isSamePassenger(BoardingPass otherPass) {
        // Passengers match on title, first name and last name joined with underscores, ignoring
        // case; a null field formats as "null".
        String theString = String.format("%s_%s_%s", title, firstName, lastName);
        String theOtherString;
        theOtherString = String.format("%s_%s_%s", otherPass.title, otherPass.firstName, otherPass.lastName);
        return String.format(theString).equalsIgnoreCase(String.format(theOtherString));
    }

}
