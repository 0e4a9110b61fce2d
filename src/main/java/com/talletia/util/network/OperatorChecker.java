/*
 * Checks whether an operator name, possibly wrapped in double quotes, exactly matches one of three
 * fixed whitelist entries. The comparison is case-sensitive, and the list is filled once, when the
 * class loads.
 */
package com.talletia.util.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OperatorChecker {
    
    private static final List operatorWhitelist = new ArrayList();        
    
    static {
        initWhitelist();
    }
    
    private static void initWhitelist(){
        operatorWhitelist.add("CMCC");
        operatorWhitelist.add("CMCC-EDU");
        operatorWhitelist.add("CMCC-AUTO");
    }
    
    public static boolean isWhitelisted(String operator){
        // A null name is never whitelisted.
        if(null != operator){
            operator = trimQuotes(operator);
            Iterator i = operatorWhitelist.iterator();
            while(i.hasNext()){
                if(operator.equals(i.next())){
                    return true;
                }
            }
        }
        return false;
    }
    
    private static String trimQuotes(String operator) {
        int beginIndex = 0;
        int endIndex = operator.length();
        // One quote is stripped from each end that has one; e.g. "\"CMCC-EDU\"" becomes CMCC-EDU
        // and matches.
        if(operator.startsWith("\""))
        {
            beginIndex = 1;
        }
        if(operator.endsWith("\""))
        {
            endIndex -= 1;
        }
        operator = operator.substring(beginIndex, endIndex);
        return operator;
    }

}
