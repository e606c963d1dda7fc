/*
 * Declares an empty class with no fields or methods.
 */
package com.brinenia.sawellplus.commonElement;

public class WorkoutInfoCollector {

}
