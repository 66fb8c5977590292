/*
 * An empty class with no fields, constructors or methods declared.
 */
package com.valvirex.db;

public class SystemDbHelper {
    
}
