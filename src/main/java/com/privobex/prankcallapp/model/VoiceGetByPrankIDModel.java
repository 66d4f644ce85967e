/*
 * Empty Serializable class with no fields, and its instances carry no data.
 */
package com.privobex.prankcallapp.model;

import java.io.Serializable;

public class VoiceGetByPrankIDModel implements Serializable {
}
