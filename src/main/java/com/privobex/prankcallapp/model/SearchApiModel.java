/*
 * Empty class with no fields or methods, and its instances carry no data.
 */
package com.privobex.prankcallapp.model;

public class SearchApiModel {
}
