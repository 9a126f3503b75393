/*
 * Holds a header object and its raw byte payload as two public fields.
 */
package com.smart.activity;

public class CustomBufferData
{
  public CustomBufferHead head;
  public byte[] data;
}
