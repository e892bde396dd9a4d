/*
 * Builds plain-text print spacing: runs of newlines and a dash rule sized to the paper width.
 */
package com.galbezo.wme.dairymilk.other;

public class CommonFunction {

    public String LineSpaceFunction(int totln){
        String rslt = "";
        for(int i=0; i < totln; i++){
            rslt += "\n";
        }
        return rslt;
    }

    public String Separator(String paper_width){
        String rslt = "";
        // Only "58" or "80" match; any other width gives an empty string, and a null width throws.
        if(paper_width.equals("58")){
            rslt = "-------------------------------";
        }else if(paper_width.equals("80")){
            rslt = "----------------------------------------------";
        }
        return rslt;
    }
}
