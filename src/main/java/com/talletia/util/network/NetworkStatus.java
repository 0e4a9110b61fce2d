/*
 * Network connection states, each carrying an integer code. Two states share code 1, so a code
 * does not map back to one constant.
 */
package com.talletia.util.network;

public enum NetworkStatus {
    
    FREE_WIFI_CONNECTED                      (1),
    BUSSINESS_WLAN_CONNECTED_ALLOWED         (1),
    BUSSINESS_WLAN_CONNECTED_NOT_ALLOWED     (-2),
    DATA_NETWORK_CONNECTED                   (0),
    NO_NETWORK                               (-1); 
    
    private int code;
    
    NetworkStatus(int code){
        this.code = code;
    }
    
    public int getCode(){
        return this.code;
    }

}
