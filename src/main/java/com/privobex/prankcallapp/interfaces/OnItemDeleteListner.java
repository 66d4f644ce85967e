/*
 * Callback that receives the list position of an item to delete.
 */
package com.privobex.prankcallapp.interfaces;

public interface OnItemDeleteListner {
    void deleteListner(int position);
}
