/*
 * Declares the bonus kinds as a nested enum whose only constant is star.
 */
package com.jalvitra.sumary.past.Components.Bonus;

public class Bonus {
    public enum Type {star}
}
