// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.util;

/**
 * A mutable vector: setY, subtract, multiply and normalize change this one and return it.
 */
public class Vector {
    private double x, y, z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public Vector setY(double y) {
        this.y = y;
        return this;
    }

    public Vector subtract(Vector v) {
        x -= v.x;
        y -= v.y;
        z -= v.z;
        return this;
    }

    public Vector multiply(double m) {
        x *= m;
        y *= m;
        z *= m;
        return this;
    }

    public double lengthSquared() {
        return x * x + y * y + z * z;
    }

    @Override
    public Vector clone() {
        return new Vector(x, y, z);
    }

    public Vector normalize() {
        return multiply(1 / Math.sqrt(lengthSquared()));
    }
}
