/*
 * Plays the magnet on and off cues: enchanting particles above a block location, then a piston
 * extend or contract sound at the player.
 */
package tm.KohakuSaintCrown.TheMagnet.Particles;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

import tm.KohakuSaintCrown.TheMagnet.Particles.lib.ParticleEffect;

public class EffectsPresets {
		
		public static void playMagnetOn(Location loc, Player p){
			// Location.add changes loc itself, so the caller's location is moved too.
			ParticleEffect.ENCHANTMENT_TABLE.display(0.5f, 0.5f, 0.5f, 0f, 50, loc.add(0.5, 1.5, 0.5), 30);
			p.playSound(p.getLocation(), Sound.BLOCK_PISTON_EXTEND, 1, 10);
		}
		
		public static void playMagnetOff(Location loc, Player p){
			ParticleEffect.ENCHANTMENT_TABLE.display(0.5f, 0.5f, 0.5f, 0f, 50, loc.add(0.5, 1.5, 0.5), 30);
			p.playSound(p.getLocation(), Sound.BLOCK_PISTON_CONTRACT, 1, 10);
		}

}
