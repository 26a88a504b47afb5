/*
 * Plain holder pairing a message text with its timestamp string.
 */
package com.melsarel.sofertaxiromaris1;

public class MesajeList {

    public String mesaj, timestamp;

    MesajeList(String mesaj, String timestamp) {
        this.mesaj = mesaj;
        this.timestamp = timestamp;
    }
    public MesajeList() {}

}
