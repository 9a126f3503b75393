/*
 * Plain holder for two public ints: a start code and a length.
 */
package com.smart.activity;

public class CustomBufferHead
{
  public int startcode;
  public int length;
}
