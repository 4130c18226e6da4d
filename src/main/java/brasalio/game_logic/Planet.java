/*
 * Holds the fixed description of one planet, set once by the constructor. With no setters, its
 * values never change after construction and are read back through the getters.
 */
package brasalio.game_logic;

import brasalio.game_logic.TechLevels.TechLevel;

public class Planet {

	private String name;
	private String label;
	private float x;
	private float y;
	private int radius;
	private float rotation;
	private TechLevel techLevel;

	/**
	 * rotation is in radians.
	 */
	public Planet(final String name, final String label, final float x, final float y, final int radius, final float rotation, final TechLevel techLevel) {
		this.name = name;
		this.label = label;
		this.x = x;
		this.y = y;
		this.radius = radius;
		this.rotation = rotation;
		this.techLevel = techLevel;
	}

	public String getName() {
		return name;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * Whole units, unlike the float position.
	 */
	public int getRadius() {
		return radius;
	}

	public float getRotation() {
		return rotation;
	}
}
