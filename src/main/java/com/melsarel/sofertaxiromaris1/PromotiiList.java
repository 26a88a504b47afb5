package com.melsarel.sofertaxiromaris1;

/**
 * The tag type that MesajeListAdapter.onClick takes from a row.
 */
public class PromotiiList {
}
