/*
 * Evaluates a one-dimensional Bezier curve of any degree at the given parameter, from control
 * points stored as passed in.
 */
package com.bilibili.pangu.exhibition.theworld;

/**
 * Weights each control point by C(degree, i) * (1 - percent)^(degree - i) * percent^i. Example:
 * {0, 1} at 0.5 gives 0.5, {0, 1, 1} at 0.5 gives 0.75.
 */
public final class Bezier {
    private final double[] controlPoints;

    public Bezier(double[] controlPoints) {
        this.controlPoints = controlPoints;
    }

    public final double evaluate(double percent) {
        // An empty array gives degree -1; the loop never runs and the result is 0.
        int degree = controlPoints.length - 1;
        double result = 0.0;
        double binomial = 1.0;
        for(int i=0,n=controlPoints.length;i<n;i++){
                result += controlPoints[i] * binomial
                        * Math.pow(1 - percent, degree - i)
                        * Math.pow(percent, i);
                // Turns C(degree, i) into C(degree, i + 1) in place; for degree 2 the values run
                // 1, 2, 1.
                binomial = binomial * (degree - i) / (i + 1);
            }

        return result;
    }
}
