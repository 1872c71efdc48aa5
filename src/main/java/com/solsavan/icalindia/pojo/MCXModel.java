package com.solsavan.icalindia.pojo;

/**
 * The MCX page's fields: the same as Physical Cotton's, kept under their own preferences.
 */
public class MCXModel extends PhysicalCottonModel {
}
