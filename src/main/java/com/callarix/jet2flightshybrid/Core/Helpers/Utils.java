package com.callarix.jet2flightshybrid.Core.Helpers;

public class Utils {
    //Compare version numbers
    //"4.1.0", "4.2.0", "5.1.0", "5.2.0", "5.2.1", "5.3.0"
    public static Integer versionCompare(String str1, String str2 ){
        String[] vals1 = str1.split("\\.");
        String[] vals2 = str2.split("\\.");
        int i = 0;

        // set index to first non-equal ordinal or length of shortest version string
        while(i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
            i++;
        }

        // compare first non-equal ordinal number
        if(i < vals1.length && i < vals2.length) {
            // Parts are compared as numbers, so "10" is greater than "9".
            Integer diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
            return Integer.signum(diff);
        }else{
            // the strings are equal or one string is a substring of the other. e.g. "1.2.3" = "1.2.3"
            return Integer.signum(vals1.length - vals2.length);
        }
    }
}
