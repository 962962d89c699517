package tm.KohakuSaintCrown.TheMagnet.Particles.lib;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;

public enum ParticleEffect {
    ENCHANTMENT_TABLE(Particle.ENCHANTMENT_TABLE);

    private final Particle particle;

    ParticleEffect(Particle particle) {
        this.particle = particle;
    }

    /**
     * Spawns amount particles at center, spread by the offsets, for every player in center's world
     * who is within range blocks of it.
     */
    public void display(float offsetX, float offsetY, float offsetZ, float speed, int amount, Location center, double range) {
        for (Player player : center.getWorld().getPlayers()) {
            if (player.getLocation().distance(center) <= range) {
                player.spawnParticle(particle, center, amount, offsetX, offsetY, offsetZ, speed);
            }
        }
    }
}
