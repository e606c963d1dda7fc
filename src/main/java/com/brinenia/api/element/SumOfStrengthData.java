/*
 * Read-only pair of a weight and a count for a strength workout. The no-argument constructor sets
 * both to zero.
 */
package com.brinenia.api.element;

public class SumOfStrengthData {
	//data for strength workout
	private double heft;
	private int number;


	public SumOfStrengthData(double heft, int number) {
		this.heft = heft;
		this.number = number;
	}

	public SumOfStrengthData() {
		this.heft = 0;
		this.number = 0;
	}

	public double getHeft() {
		return this.heft;
	}

	public int getNumber() {
		return this.number;
	}

}
