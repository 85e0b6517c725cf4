/*
 * Static functions that lay out rock formations and shape their surface. regionDepth takes the
 * largest depth among the formations near a column; each formation comes from a grid cell whose
 * hash gives its seed, jittered centre and radius. shape turns a three-lobed outline along the
 * terrain contour, and depth gives a value that is positive inside the outline. level,
 * lowerTerrace and spireRise map depth to step levels, rim steps and spire height, with count and
 * interval fixing how many steps there are and how tall each is.
 */
package com.example.duneterrain;

/**
 * Deterministic tabletop placement and surface generation.
 */
final class RockPlateaus {

    static int count(long seed, int configuredMaximum) {
        // Returns 1 to m, where m is the configured maximum clamped to 1..3; e.g. maximum 5 and
        // seed 7 give m = 3 and 1 + 1 = 2.
        return 1 + Math.floorMod(seed, Math.max(1, Math.min(3, configuredMaximum)));
    }

    static int interval(int configuredInterval, int maximumHeight, int count) {
        // Takes the configured step height, but no more than maximumHeight / count so all steps
        // fit, and always within 1..5; e.g. 4, 9 and 3 give 3.
        return Math.max(1, Math.min(5, Math.min(configuredInterval, Math.max(1, maximumHeight / count))));
    }

    static int level(double depth, int count) {
        if (depth < 0.10) return 0;
        // The range 0.10 to 0.88 is split into count bands of 0.78 / count. With count 3 and depth
        // 0.5: 0.40 / 0.26 = 1.54, giving level 2; every depth from 0.62 up is capped at 3.
        return Math.min(count, 1 + (int) Math.floor((depth - 0.10) / (0.78 / count)));
    }

    static double terrain(double x, double z, double scale) {
        // Ranges roughly -1.35 to 1.35; it serves as ground height and to orient and bend
        // formations.
        return Math.sin(x * scale) * Math.cos(z * scale * 1.13)
                + Math.sin(x * scale * 2.7 + z * scale * 1.45) * 0.35;
    }

    static Shape shape(long seed, long centerX, long centerZ, double radius, double scale) {
        // Central differences 16 blocks apart give the slope, and the added quarter turn lays u
        // along the contour. On flat ground atan2 gives 0, leaving only the quarter turn.
        double gx = terrain(centerX + 8, centerZ, scale) - terrain(centerX - 8, centerZ, scale);
        double gz = terrain(centerX, centerZ + 8, scale) - terrain(centerX, centerZ - 8, scale);
        double angle = Math.atan2(gz, gx) + Math.PI / 2;
        return new Shape(seed, centerX, centerZ, radius, scale, Math.cos(angle), Math.sin(angle));
    }

    record Shape(long seed, long centerX, long centerZ, double radius, double scale, double cosine, double sine) {
        double depth(long x, long z) {
            // Offsets are measured in radii, then rotated so u runs along the long axis and v
            // across it.
            double dx = (x - centerX) / radius;
            double dz = (z - centerZ) / radius;
            double u = dx * cosine + dz * sine;
            double v = -dx * sine + dz * cosine;
            // The height difference from the centre, scaled by 0.12, bends the spine along with
            // the terrain.
            double relief = 0.12 * (terrain(x, z, scale) - terrain(centerX, centerZ, scale));
            // A column's depth is the largest of three lobes: the main one and two smaller ones,
            // about 1.1 radii to either side along u, nudged in v and scaled to 0.88 and 0.92.
            return Math.max(lobe(u, v, seed, relief), Math.max(
                    lobe((u - 1.15) / 0.88, (v - 0.22) / 0.88, seed ^ 0x52414e47454cL, relief),
                    lobe((u + 1.10) / 0.92, (v + 0.18) / 0.92, seed ^ 0x52414e474552L, relief)));
        }

        private double lobe(double u, double v, long seed, double relief) {
            double warpedU = u + 0.14 * noise(u * 2.0 + 17, v * 2.0 - 9, seed);
            // The second noise coordinate is fixed, so the spine offset, and the width below, vary
            // only along u.
            double spine = 0.24 * noise(u * 2.2 - 31, 7, seed ^ 0x51ED2705L) + relief;
            double width = 0.57 + 0.14 * noise(u * 2.5, 13, seed ^ 0x6EED0E9DL);
            // Measures distance from the wavy spine in widths; width ranges from 0.43 to 0.71.
            double cross = (v - spine + 0.10 * noise(u * 3, v * 3, ~seed)) / width;
            // 0.3846... is 1 / 2.6, closing the superellipse norm
            double envelope = Math.pow(Math.pow(Math.abs(warpedU), 2.60)
                    + Math.pow(Math.abs(cross), 2.60), 0.3846153846153846);
            // The value is 1 at the middle, 0 on the boundary and negative beyond, roughened by up
            // to ±0.17 of noise. For example, warpedU 0.5 with cross 0 gives an envelope of 0.5,
            // so 0.5 before noise.
            return 1 - envelope + 0.17 * noise(u * 3.1 + 4, v * 3.1 - 5, seed ^ 0x9E3779B9L);
        }
    }

    static int lowerTerrace(double depth) {
        if (depth < 0.025 || depth >= 0.25) return 0;
        // Three bands of 0.075 each; e.g. 0.12 gives floor(0.095 / 0.075) = 1, so terrace 2.
        // Depths from 0.25 up belong to spires.
        return Math.min(3, 1 + (int) Math.floor((depth - 0.025) / 0.075));
    }

    static int spireRise(long seed, long x, long z, double depth, int height) {
        // Only the 0.25..0.46 band rises. shoulder peaks at 0.355, ridge cubed keeps tall rises
        // near zero crossings of the noise, and broken scales by 0.65 to 1. Height 40, depth
        // 0.355, ridge 0.9, broken 0.8: 40 * 0.729 * 0.8 = 23.3, giving 23.
        if (depth <= 0.25 || depth >= 0.46 || height <= 0) return 0;
        double shoulder = Math.sin(Math.PI * (depth - 0.25) / 0.21);
        double ridge = 1 - Math.abs(noise(x / 16.0, z / 16.0, seed ^ 0x45524F53494F4EL));
        double broken = 0.65 + 0.35 * (noise(x / 4.5, z / 4.5, ~seed) + 1) / 2;
        return (int) Math.floor(Math.min(64, height) * shoulder * Math.pow(ridge, 3) * broken);
    }

    static int highestGround(Shape shape, int baseHeight, double variation) {
        // Uses the same reach as regionDepth; e.g. radius 10 gives extent 38, so 77 by 77 columns
        // are evaluated.
        int extent = (int) Math.ceil(shape.radius() * 3.5) + 3, highest = Integer.MIN_VALUE;
        for (int x = (int) shape.centerX() - extent; x <= shape.centerX() + extent; x++)
            for (int z = (int) shape.centerZ() - extent; z <= shape.centerZ() + extent; z++)
                if (shape.depth(x, z) >= 0) highest = Math.max(highest,
                        baseHeight + (int) Math.round(terrain(x, z, shape.scale()) * variation));
        return highest == Integer.MIN_VALUE ? baseHeight : highest;
    }

    static long formationSeed(long cellX, long cellZ) {
        // Uses only the cell coordinates, not the world seed, so every world gets the same layout
        // for the same settings.
        return mix(cellX * -7046029254386353131L ^ cellZ * -4417276706812531889L ^ 0x4441524B49534C41L);
    }

    static long axisCenter(long cell, int minimumGap, int maximumGap, long salt) {
        // The offset stays within half the smaller distance to either gap limit, so neighbouring
        // centres stay between the gaps. Gaps 200 and 300 give spacing 250 and jitter 25: cell 2
        // lands at 600..650, and neighbours end up 200..300 apart. Equal gaps give jitter 0.
        int spacing = (minimumGap + maximumGap) / 2;
        int jitter = Math.min(spacing - minimumGap, maximumGap - spacing) / 2;
        long offset = Math.floorMod(mix(cell ^ salt), jitter * 2L + 1) - jitter;
        return cell * spacing + spacing / 2 + offset;
    }

    static long centerX(long cell, int minimumGap, int maximumGap) {
        // x and z use different salts, so their offsets vary independently.
        return axisCenter(cell, minimumGap, maximumGap, 1609587929392839161L);
    }

    static long centerZ(long cell, int minimumGap, int maximumGap) {
        return axisCenter(cell, minimumGap, maximumGap, -8796714831421723037L);
    }

    static int radius(long seed, int minimum, int maximum) {
        // Returns a radius from minimum through maximum inclusive.
        return minimum + (int) Math.floorMod(seed >>> 1, maximum - minimum + 1L);
    }

    /** Evaluates only formations whose bounded field can reach the column. */
    static double regionDepth(int x, int z, int minimumGap, int maximumGap, int minimum, int maximum, double scale) {
        // Centres stay inside their own cells, so scanning every cell that overlaps x ± reach and
        // z ± reach catches each formation whose centre lies within reach.
        int spacing = (minimumGap + maximumGap) / 2, reach = (int) Math.ceil(maximum * 3.5) + 3;
        double depth = -1;
        for (int cx = Math.floorDiv(x - reach, spacing); cx <= Math.floorDiv(x + reach, spacing); cx++)
            for (int cz = Math.floorDiv(z - reach, spacing); cz <= Math.floorDiv(z + reach, spacing); cz++) {
                long seed = formationSeed(cx, cz);
                depth = Math.max(depth, shape(seed, centerX(cx, minimumGap, maximumGap),
                        centerZ(cz, minimumGap, maximumGap), radius(seed, minimum, maximum), scale).depth(x, z));
            }
        return depth;
    }

    private static long mix(long h) {
        h = (h ^ (h >>> 30)) * -4658895280553007687L;
        h = (h ^ (h >>> 27)) * -7723592293110705685L;
        return h ^ (h >>> 31);
    }

    /**
     * Value noise: hashed values at the four lattice corners, blended bilinearly with smoothstep
     * weights 3t² - 2t³. It stays within [-1, 1] and equals the corner value at integer points.
     */
    static double noise(double x, double z, long seed) {
        long ix = (long) Math.floor(x), iz = (long) Math.floor(z);
        double tx = x - ix, tz = z - iz;
        tx = tx * tx * (3 - 2 * tx); tz = tz * tz * (3 - 2 * tz);
        double a = sample(ix, iz, seed), b = sample(ix + 1, iz, seed);
        double c = sample(ix, iz + 1, seed), d = sample(ix + 1, iz + 1, seed);
        return (a + (b - a) * tx) * (1 - tz) + (c + (d - c) * tx) * tz;
    }

    private static double sample(long x, long z, long seed) {
        long h = x * -7046029254386353131L ^ z * -4417276706812531889L ^ seed;
        h = (h ^ (h >>> 30)) * -4658895280553007687L;
        h = (h ^ (h >>> 27)) * -7723592293110705685L;
        // The top 53 bits of the hash give a double in [0, 1), which is then mapped to [-1, 1).
        return ((h ^ (h >>> 31)) >>> 11) * 0x1.0p-53 * 2.0 - 1.0;
    }
}
