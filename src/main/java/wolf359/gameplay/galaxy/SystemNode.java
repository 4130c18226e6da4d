/*
 * Represents one star system on the territory map. It holds a stack of hex and glow sprites, an
 * optional label, a target box and an attack trail. The constructor picks the size and label from
 * the system type. updateTeam then takes ownership, conflict status and per-team ship counts, and
 * recolors the hexes. updateLoad scales the glow against the busiest system and shows the target
 * box near capacity. update, called each frame, advances the box and emits sparks while the system
 * is defending.
 */
package wolf359.gameplay.galaxy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;

import velrania.sprite_engine.Entity;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;
import velrania.wolf359_common.Wolf359Protocol;

import miretia.utility.ThresholdAccumulator;

import brasalio.protocol.ProtocolTachyon;
import brasalio.protocol.ProtocolTachyon.EmbersolTeam;
import brasalio.protocol.ProtocolTachyon.SystemType;
import brasalio.protocol.ProtocolTachyon.TerritoryStatus;

import wolf359.gameplay.game_screen.TargetBox;
import wolf359.gameplay.game_screen.TargetBox.Type;

public class SystemNode {
	private SystemType type;
	private int id;
	private float x;
	private float y;

	private Sprite border;
	private Sprite fill;
	private Sprite highlightFill;

	private Sprite centerGlow;
	private Sprite centerGlowBack;

	private Entity label;
	private TargetBox targetBox;
	private AttackTrail attackTrail;

	private EmbersolTeam team;
	/**
	 * Starts as Passive with no attacker until the first updateTeam call.
	 */
	private TerritoryStatus status = TerritoryStatus.Passive;
	private int attackerId = -1;

	private int destroyerCount;
	private int starfallCount;
	private int devastatorCount;
	private int unCount;

	/**
	 * The default size applies to any type not handled in the constructor. Social, PVPConflict and
	 * Stronghold each replace it.
	 */
	private float radius = 5;
	private boolean dead = false;
	private boolean protectedFlag = false;
	private Color color = Color.CYAN;
	/**
	 * This sets the delay before the first spark while defending. After each spark, update picks a
	 * new random delay.
	 */
	private ThresholdAccumulator pulseTimer = new ThresholdAccumulator(0.8f);
	Vector2 center;

	/**
	 * A circle for pointer picking, set to 75% of the hex radius so that clicks near the hex
	 * corners miss.
	 */
	private Circle hitArea;

	private GalaxyWorld host;

	public SystemNode(GalaxyWorld host, SystemType type, EmbersolTeam team, int id, float x, float y) {
		this.center = new Vector2();
		this.hitArea = new Circle();
		this.host = host;
		this.type = type;
		this.team = team;
		this.id = id;
		this.x = x;
		this.y = y;

		// base node border
		border = new Sprite(host.game.getGraphicsEngine(), "hexborder", true, BlendType.AlphaBackground,
				15);
		border.setTint(Color.BLACK);

		// inside "fill"
		fill = new Sprite(host.game.getGraphicsEngine(), "hexfill", true, BlendType.AlphaBackground, 15);
		fill.setScale(0.3f);

		// extra shading, shown only on strongholds
		highlightFill = new Sprite(host.game.getGraphicsEngine(), "hexfill", true, BlendType.AlphaBackground,
				15);
		highlightFill.setScale(0.5f);
		highlightFill.setVisible(type == ProtocolTachyon.SystemType.Stronghold);

		// a "glow" effect for the center
		centerGlow = new Sprite(host.game.getGraphicsEngine(), "stellarCenter", true, BlendType.BlackBackgroundAdditive,
				17);
		centerGlow.setSize(1, 1);
		centerGlow.jumpTo(x, y, 0);
		centerGlow.setScale(0.5f);

		// a second glow layered over the first
		centerGlowBack = new Sprite(host.game.getGraphicsEngine(), "stellarCenter", true,
				BlendType.BlackBackgroundAdditive, 17);
		centerGlowBack.setSize(1, 1);
		centerGlowBack.jumpTo(x, y, 0);
		centerGlowBack.setScale(0.5f);

		// This has to run after fill and highlightFill exist, because it tints both.
		applyTeamColor();

		if (type == ProtocolTachyon.SystemType.Social) {
			radius = 10;
			protectedFlag = true;
			// The label is attached to the fill sprite, so it is drawn at an offset from the hex.
			label = new Entity(host.game.getGraphicsEngine(), "Castra Hiberna", new Vector2(0, 6));
			label.setVisible(true);
			label.setSprite(fill);

		} else if (type == ProtocolTachyon.SystemType.PVPConflict) {
			radius = 4;
			protectedFlag = true;
		} else if (type == ProtocolTachyon.SystemType.Stronghold) {
			radius = 6;
			protectedFlag = false;

			// add the appropriate team label to the stronghold systems
			String labelName = "";
			if (team == EmbersolTeam.Destroyers) {
				labelName = "Destroyer Stronghold";
			} else if (team == EmbersolTeam.Devastators) {
				labelName = "Devastator Stronghold";
			} else if (team == EmbersolTeam.Starfall) {
				labelName = "Starfall Stronghold";
			}

			label = new Entity(host.game.getGraphicsEngine(), labelName, new Vector2(0, 4));
			label.setVisible(true);
			label.setSprite(fill);
		}

		// Sizing waits until after the type branch, because the radius is only final there.
		border.setSize(radius, radius);
		fill.setSize(radius, radius);
		highlightFill.setSize(radius, radius);

		// All hex layers are lowered by 5% of the radius. For example, radius 10 puts them 0.5
		// below the system point. pickSystem applies the same offset to the hover overlay.
		border.jumpTo(x, y - (0.05f * radius), 0);
		fill.jumpTo(x, y - (0.05f * radius), 0);
		highlightFill.jumpTo(x, y - (0.05f * radius), 0);

		hitArea.x = x;
		hitArea.y = y;
		hitArea.radius = radius * 0.75f;
	}

	public SystemType getType() {
		return this.type;
	}

	public int getId() {
		return this.id;
	}

	public float getX() {
		return this.x;
	}

	public float getY() {
		return this.y;
	}

	public boolean isDead() {
		return this.dead;
	}

	public boolean isProtected() {
		return this.protectedFlag;
	}

	public Color getColor() {
		return this.color;
	}

	public float getRadius() {
		return this.radius;
	}

	public void setLabelVisible(boolean show) {
		if (label != null) {
			label.setVisible(show);
		}
	}

	public EmbersolTeam getTeam() {
		return team;
	}
	public TerritoryStatus getStatus() {
		return status;
	}

	public int getAttackerId() {
		return attackerId;
	}

	/**
	 * UN, NotDefined and any other team not matched here all report the unCount value.
	 */
	public int getCountFor(EmbersolTeam en) {
		if (en == EmbersolTeam.Destroyers) {
			return destroyerCount;
		} else if (en == EmbersolTeam.Starfall) {
			return starfallCount;
		} else if (en == EmbersolTeam.Devastators) {
			return devastatorCount;
		}
		return unCount;
	}

	/**
	 * The attacker's position and color are passed in, not looked up here. A trail is drawn only
	 * if both are non-null and the status is Defending.
	 */
	public void updateTeam(EmbersolTeam en, TerritoryStatus stat, int atkerId, Vector2 origin, Color atkColor,
			int destroyerCount, int starCount, int devCount, int unCount) {
		team = en;
		status = stat;
		attackerId = atkerId;
		this.destroyerCount = destroyerCount;
		this.starfallCount = starCount;
		this.devastatorCount = devCount;
		this.unCount = unCount;

		// conflict handling
		if (status == TerritoryStatus.Defending && origin != null && atkColor != null) {
			// The old trail is destroyed before a new one is made, so repeated updates during a
			// siege do not stack sprites.
			if (attackTrail != null) {
				attackTrail.dispose();
				attackTrail = null;
			}
			attackTrail = new AttackTrail(host.game.getGraphicsEngine(), origin.x, origin.y, x, y, atkColor);
		} else {
			if (attackTrail != null) {
				attackTrail.dispose();
				attackTrail = null;
			}
		}
		// This recolors the hexes, since the owner may have changed.
		applyTeamColor();
	}

	public int getTotal() {
		return this.destroyerCount + this.starfallCount + this.devastatorCount + this.unCount;
	}

	/**
	 * maxPop is expected to be the largest total on the map. Above 90% of it, the target box
	 * appears. The glow grows linearly from size 1 at zero ships to 5 at full load, clamped to
	 * that range. For example, 30 ships out of 40 gives 0.75 and a glow of 4, with no box. If
	 * maxPop is 0 or less, the glow resets to 1 and the target box is left as it is.
	 */
	public void updateLoad(int maxPop) {
		if (maxPop > 0) {
			float amt = (float) this.getTotal() / maxPop;
			if (amt > 0.9f) {
				this.showTargetBox();
			} else {
				this.hideTargetBox();
			}
			float glowSize = amt * 4 + 1;
			glowSize = Math.max(glowSize, 1);
			glowSize = Math.min(glowSize, 5);

			centerGlow.setSize(glowSize, glowSize);
			centerGlowBack.setSize(glowSize, glowSize);

		} else {
			centerGlow.setSize(1, 1);
			centerGlowBack.setSize(1, 1);

		}
	}

	public void dispose() {
		if (border != null) {
			border.destroy();
		}
		if (fill != null) {
			fill.destroy();
		}
		if (highlightFill != null) {
			highlightFill.destroy();
		}
		if (centerGlow != null) {
			centerGlow.destroy();
		}
		if (centerGlowBack != null) {
			centerGlowBack.destroy();
		}
		if (label != null) {
			label.setVisible(false);
			label.destroy();
		}
		if (targetBox != null) {
			targetBox.deactivate();
			targetBox.destroy();
		}
		if (this.attackTrail != null) {
			this.attackTrail.dispose();

		}
	}

	public void update(float tpf) {
		if (targetBox != null) {
			targetBox.update(tpf);
		}
		// Each time the timer reaches its threshold while defending, one spark is spawned 1 to 3
		// units from the system. The next wait is then set to a random value between 0.2 and 0.8.
		if (status == TerritoryStatus.Defending && pulseTimer.accumulate(tpf)) {
			Vector2 worldPos = host.particles.randomPointInRange(x,
					y, 1, 3);
			host.particles.spawnShipSpark(worldPos, 3);
			pulseTimer.setThreshold(host.particles.randomRange(0.2f, 0.8f));
		}
	}

	boolean contains(Vector2 pos) {
		return hitArea.contains(pos);
	}

	private void showTargetBox() {
		if (targetBox == null) {
			// The box follows the center glow and takes the team color that is current when it is
			// created.
			targetBox = new TargetBox(host.game.getGraphicsEngine(), Type.Broken, color, centerGlow);
			targetBox.activate(0, false, true);

		}
	}

	private void hideTargetBox() {
		if (targetBox != null) {
			targetBox.deactivate();
			targetBox.destroy();
			targetBox = null;
		}
	}

	/**
	 * Only fill and highlightFill are tinted. The border stays black and the glows keep their
	 * texture colors. Unknown teams fall back to cyan.
	 */
	private void applyTeamColor() {
		if (team == EmbersolTeam.Destroyers) {
			color = Wolf359Protocol.red;
		} else if (team == EmbersolTeam.Devastators) {
			color = Wolf359Protocol.cyan;
		} else if (team == EmbersolTeam.Starfall) {
			color = Wolf359Protocol.magenta;
		} else if (team == EmbersolTeam.UN) {
			color = Wolf359Protocol.green;
		} else {
			color = Color.CYAN;
		}

		fill.setTint(color);
		highlightFill.setTint(color);
	}
}
