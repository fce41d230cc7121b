/*
 * Declares an empty class with no fields or methods.
 */
package com.obrevo.worker.adapter;

public class BannerImageAdapter{
}
