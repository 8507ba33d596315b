/*
 * Immutable pair of a category code and its display name. Topup fills setting.listkategori with
 * these from the server's kategori array and appends a closing entry with code xbackx and name
 * KEMBALI.
 */
package com.zaltefen.pnp;

// -----------------------------------------------------------------------------------------------------------------------------
// DKategori: satu kategori produk (kode dan nama) untuk AdapterKategori.
// -----------------------------------------------------------------------------------------------------------------------------
public class DKategori {
    private final String kode;
    private final String nama;

    public DKategori(String kode, String nama) {
        this.kode = kode;
        this.nama = nama;
    }

    public String getKode() {
        return kode;
    }

    public String getNama() {
        return nama;
    }
}
