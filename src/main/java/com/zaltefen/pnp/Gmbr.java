/*
 * Holds two strings, gambar and nama, set in the constructor and exposed only through getters.
 */
package com.zaltefen.pnp;

class Gmbr {
    private String gambar;
    private String nama;

    public Gmbr(String gambar, String nama)
    {
        this.gambar = gambar;
        this.nama = nama;
    }

    public String getGambar() {
        return gambar;
    }

    public String getNama() {
        return nama;
    }
}
