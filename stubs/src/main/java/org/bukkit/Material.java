package org.bukkit;

// Stand-in for Bukkit's Material: only the materials that config.yml names.
public enum Material {
    WOOL, BUCKET, BARRIER, NETHER_STAR, STAINED_GLASS_PANE;

    // null for an unknown name
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
