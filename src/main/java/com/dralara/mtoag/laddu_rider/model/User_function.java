/*
 * An empty class that declares no fields and no methods.
 */
package com.dralara.mtoag.laddu_rider.model;

public class User_function {
}
