/*
 * Holds table name constants; so far only the favorites table's name.
 */
package br.com.sellero.guiatv.db.utils;

public class TableNames {

    public final static String FAVORITES = "favorites";
    
}
