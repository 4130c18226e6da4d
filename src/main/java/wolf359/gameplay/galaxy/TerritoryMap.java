/*
 * Builds the territory map at construction by reading system and link definitions from a bundled
 * text file. It keeps the SystemNode list up to date. Each frame it ticks every node and drops
 * dead ones. Every 5 seconds it finds the largest ship total and passes it to each node's
 * updateLoad. Server updates arrive through updateSystem, which looks up the attacker's position
 * and color for a defending system. pickSystem moves a shared hover overlay onto the system under
 * the pointer.
 */
package wolf359.gameplay.galaxy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;

import miretia.utility.ThresholdAccumulator;

import brasalio.protocol.ProtocolTachyon;
import brasalio.protocol.ProtocolTachyon.EmbersolTeam;
import brasalio.protocol.ProtocolTachyon.SystemType;
import brasalio.protocol.ProtocolTachyon.TerritoryStatus;

public class TerritoryMap {
	private Random random;

	List<SystemNode> systems;
	List<TerritoryLink> links;

	private ThresholdAccumulator timer;

	private Vector2 fromPos = new Vector2();
	private Vector2 toPos = new Vector2();
	private int pulseCount;
	private float pulseRate;

	Vector2 center;

	private GalaxyWorld host;
	private Sprite hexOverlay;

	public TerritoryMap(GalaxyWorld host) {
		this.random = new Random(224117L);
		this.systems = new ArrayList<SystemNode>();
		this.links = new ArrayList<TerritoryLink>();
		this.timer = new ThresholdAccumulator(5);
		this.pulseCount = 24;
		this.pulseRate = 0.1f;
		this.center = new Vector2();
		this.host = host;
		
		//the map overlay that "highlights" the currently selected system on hover
		hexOverlay = new Sprite(host.game.getGraphicsEngine(), "hexfill", true, BlendType.AlphaBackground,
		15);
		hexOverlay.setSize(4, 4);
		hexOverlay.setTint(Color.WHITE);
		hexOverlay.setScale(0.5f);
		hexOverlay.setVisible(false);
		
		loadTerritories();

	}

	public void dispose() {
		for (Object obj : this.systems) {
			((SystemNode) obj).dispose();
		}

		for (Object obj : this.links) {
			((TerritoryLink) obj).dispose();
		}
		hexOverlay.destroy();
	}

	public void update(float tpf) {
		// The explicit iterator allows removing dead nodes in the same pass that updates them.
		Iterator it = this.systems.iterator();

		while (it.hasNext()) {
			SystemNode s = (SystemNode) it.next();
			s.update(tpf);
			if (s.isDead()) {
				s.dispose();
				it.remove();
			}
		}

		if (this.timer.accumulate(tpf)) {
			// Starting at 0 means that if every system is empty, each node gets updateLoad(0) and
			// resets its glow to size 1. For example, totals of 10, 40 and 25 give max 40. The
			// busiest node then gets a load of 1.0, the target box and a glow of 5.
			int max = 0;

			for (int i = 0; i < this.systems.size(); ++i) {
				if (((SystemNode) this.systems.get(i)).getTotal() > max) {
					max = ((SystemNode) this.systems.get(i)).getTotal();
				}
			}

			for (int i = 0; i < this.systems.size(); ++i) {
				((SystemNode) this.systems.get(i)).updateLoad(max);
			}
		}
	}

	public void removeSystem(SystemType type, int sysid, float x, float y) {
		for (Object obj : this.systems) {
			SystemNode s = (SystemNode) obj;
			if (s.getId() != sysid) {
				continue;
			}
			// The loop breaks right after the removal, which keeps the for-each loop from
			// continuing over the changed list.
			s.dispose();
			this.systems.remove(s);
			break;
		}
	}

	public void updateSystem(int sysid, EmbersolTeam controlled, TerritoryStatus stat, int atkerId, int destroyerCount,
			int starCount, int devCount, int unCount) {
		SystemNode s = this.findSystem(sysid);
		if (s != null) {
			// These stay null unless the system is Defending and the attacker id matches a known
			// system. A null value makes the node drop any attack trail.
			Vector2 origin = null;
			Color atkcol = null;
			if (stat == TerritoryStatus.Defending) {
				SystemNode atkings = this.findSystem(atkerId);
				if (atkings != null) {
					origin = new Vector2(atkings.getX(), atkings.getY());
					atkcol = atkings.getColor();
				}
			}
			s.updateTeam(controlled, stat, atkerId, origin, atkcol, destroyerCount, starCount, devCount, unCount);
		}
	}

	public EmbersolTeam getTeam(int sysid) {
		SystemNode s = this.findSystem(sysid);
		if (s != null) {
			return s.getTeam();
		}
		// NotDefined is returned for an id that is not on the map.
		return ProtocolTachyon.EmbersolTeam.NotDefined;
	}

	private SystemNode findSystem(int id) {
		for (Object obj : this.systems) {
			SystemNode s = (SystemNode) obj;
			if (s.getId() == id) {
				return s;
			}
		}
		return null;
	}

	/**
	 * Only labels and links are toggled. The hex and glow sprites of each system are not affected.
	 */
	public void setVisible(boolean show) {
		for (Object obj : this.systems) {
			((SystemNode) obj).setLabelVisible(show);
		}
		for (Object obj : this.links) {
			((TerritoryLink) obj).setVisible(show);
		}
	}

	private void loadTerritories() {
		try {
			// The format is a system count, then id:type:team:x:y lines, then a link count, then
			// fromId:toId lines. Type and team are byte codes.
			String data = Gdx.files.internal("data/text/saved_territory_info.txt").readString();
			Scanner sc = new Scanner(data);
			int sysCount = Integer.parseInt(sc.nextLine());
			for (int i = 0; i < sysCount; ++i) {
				String line = sc.nextLine();
				String[] vals = line.split(":");
				int id = Integer.parseInt(vals[0]);
				SystemType type = ProtocolTachyon.SystemType.fromByte(Byte.parseByte(vals[1]));
				EmbersolTeam etype = ProtocolTachyon.EmbersolTeam.fromByte(Byte.parseByte(vals[2]));
				float x = Float.parseFloat(vals[3]);
				float y = Float.parseFloat(vals[4]);
				this.systems.add(new SystemNode(this.host, type, etype, id, x, y));
			}

			int linkCount = Integer.parseInt(sc.nextLine());

			for (int l = 0; l < linkCount; ++l) {
				String line = sc.nextLine();
				String[] vals = line.split(":");
				int s1 = Integer.parseInt(vals[0]);
				int s2 = Integer.parseInt(vals[1]);
				// fromPos and toPos are fields reused across links. If an id is not found, the
				// link keeps the coordinates from the previous link, or (0,0) for the first link.
				Iterator it = this.systems.iterator();

				while (it.hasNext()) {
					SystemNode s = (SystemNode) it.next();
					if (s.getId() == s1) {
						this.fromPos.x = s.getX();
						this.fromPos.y = s.getY();
					} else if (s.getId() == s2) {
						this.toPos.x = s.getX();
						this.toPos.y = s.getY();
					}
				}
				// Links are built after all systems, so every endpoint lookup can see the complete
				// list.
				TerritoryLink link = new TerritoryLink(this.host.game.getGraphicsEngine(), this.fromPos.x, this.fromPos.y,
						this.toPos.x, this.toPos.y, Color.MAROON);
				link.setIds(s1, s2);
				this.links.add(link);
			}
			sc.close();
		} catch (Exception ex) {
			System.out.println("ERROR: couldn't read territory information");
		}
	}

	/**
	 * The first system in list order whose hit circle contains the point wins. The overlay takes
	 * that system's position offset, color and radius. If nothing is hit, the overlay is hidden
	 * and null is returned.
	 */
	public SystemNode pickSystem(Vector2 pos) {
		boolean hit = false;
		SystemNode hitSys = null;
		Iterator it = this.systems.iterator();
		while (it.hasNext()) {
			SystemNode s = (SystemNode) it.next();
			if (s.contains(pos)) {
				hit = true;
				hitSys = s;

				hexOverlay.jumpTo(s.getX(),s.getY() - (0.05f * s.getRadius()), 0);
				hexOverlay.setVisible(true);
				hexOverlay.setTint(s.getColor());
				hexOverlay.setSize(s.getRadius(), s.getRadius());
				break;
			}
		}
		if (!hit) {
			hexOverlay.setVisible(false);
		}
		return hitSys;
	}
}
