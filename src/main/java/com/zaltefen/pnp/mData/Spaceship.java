/*
 * Holds one display row for MyAdapter as five strings that Paginator has already formatted. The
 * four-argument constructor sets info to an empty string. Fields are set only in the constructors
 * and read through getters.
 */
package com.zaltefen.pnp.mData;

public class Spaceship {
    private String nama;
    private String jumlah;
    private String waktu;
    private String memberid;
    private String info;
    public Spaceship(String nama, String jumlah, String waktu,String memberid) {
        this.nama = nama;
        this.jumlah = jumlah;
        this.waktu = waktu;
        this.memberid = memberid;
        this.info="";
    }
    public Spaceship(String nama, String jumlah, String waktu,String memberid,String info) {
        this.nama = nama;
        this.jumlah = jumlah;
        this.waktu = waktu;
        this.memberid = memberid;
        this.info=info;
    }

    public String getNama() {
        return nama;
    }

    public String getJumlah() {
        return jumlah;
    }

    public String getWaktu() {
        return waktu;
    }

    public String getMemberid() {
        return memberid;
    }

    public String getInfo() {
        return info;
    }
}
