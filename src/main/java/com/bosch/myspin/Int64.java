/*
 * Mutable holder for a long. Equality and hash follow the held value, so two instances holding 5
 * are equal.
 */
package com.bosch.myspin;

public class Int64
{
  public long value;

  public Int64 ()
  {
    value = 0;
  }
  public Int64 (long i)
  {
    value = i;
  }
  
  @Override
  public boolean equals(Object obj)
  {
    Int64 comp = (Int64)obj;
    return value == comp.value;
  }
  
  @Override
  public int hashCode() 
  {
    return Long.valueOf(value).hashCode();
  }

  @Override
  public String toString() 
  {
    return "Int64 ( " + value + " )";
  }
}
