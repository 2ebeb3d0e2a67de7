/*
 * Builds one 16×128×16 column of block ids for a chunk from a world seed, using a fixed sequence
 * of steps. generateChunk samples climate first, then builds a coarse 5×17×5 density grid from
 * several octave noises and interpolates it into stone, water and air. It then lays surface layers
 * and bedrock, carves tunnels seeded by neighbouring chunks, and adds ore veins, plants and
 * springs. Every step writes into the same byte array, whose layout is x-major, then z, with y
 * innermost. Cave and decoration randomness is reseeded per origin chunk from the world seed, so
 * neighbouring chunks replay identical features and each keeps only the blocks inside itself.
 */
package com.belradex.tgtne.world;

import java.util.Random;

public final class AlphaBetaLevelGen
{
    /**
     * Column height; it matches the 16 density layers of 8 blocks each and the y stride of 1 in
     * every index calculation.
     */
    public static final int CHUNK_HEIGHT = 128;
    /**
     * Blocks below this y start as water, and the surface band near the shoreline is measured from
     * it.
     */
    public static final int SEA_LEVEL = 64;

    /**
     * Block ids are stored as signed bytes in the chunk array; 0 is air and is the array's default
     * value.
     */
    public static final byte AIR = 0;
    public static final byte STONE = 1;
    public static final byte GRASS = 2;
    public static final byte DIRT = 3;
    public static final byte BEDROCK = 7;
    public static final byte FLOWING_WATER = 8;
    public static final byte WATER = 9;
    public static final byte FLOWING_LAVA = 10;
    public static final byte STILL_LAVA = 11;
    public static final byte SAND = 12;
    public static final byte GRAVEL = 13;
    public static final byte GOLD_ORE = 14;
    public static final byte IRON_ORE = 15;
    public static final byte COAL_ORE = 16;
    public static final byte LOG = 17;
    public static final byte LEAVES = 18;
    public static final byte DANDELION = 37;
    public static final byte ROSE = 38;
    public static final byte BROWN_MUSHROOM = 39;
    public static final byte RED_MUSHROOM = 40;
    public static final byte REDSTONE_ORE = 73;
    public static final byte DIAMOND_ORE = 56;
    public static final byte ICE = 79;
    public static final byte SNOW_LAYER = 78;

    /**
     * Reused after construction to reseed the cave and decoration generators for each origin
     * chunk.
     */
    private final long worldSeed;
    /**
     * When false, the redstone vein loop in decorateFrom is skipped entirely, so no random draws
     * are made for it.
     */
    private final boolean hasRedstone;
    /**
     * Controls both ice at the top water layer in fillBlocks and the snow pass in buildSurface.
     */
    private final boolean hasSnow;
    private final LegacyNoise.Octaves lowNoise;
    private final LegacyNoise.Octaves highNoise;
    private final LegacyNoise.Octaves mixNoise;
    private final LegacyNoise.Octaves surfaceNoise;
    private final LegacyNoise.Octaves gravelNoise;
    private final LegacyNoise.Octaves scaleNoise;
    private final LegacyNoise.Octaves heightNoise;
    private final LegacyNoise.Octaves treeNoise;
    private final AlphaBetaClimate climate;

    /**
     * Every octave set draws its permutation tables from one shared Random, so the order and
     * octave counts of these constructions fix all terrain noise for a seed; reordering or
     * resizing any of them changes every later field. The climate generator is seeded separately
     * from the same seed.
     */
    public AlphaBetaLevelGen(final long seed,final boolean hasRedstone,final boolean hasSnow)
    {
        this.worldSeed=seed;
        this.hasRedstone=hasRedstone;
        this.hasSnow=hasSnow;
        final Random random=new Random(seed);
        this.lowNoise=new LegacyNoise.Octaves(random,16);
        this.highNoise=new LegacyNoise.Octaves(random,16);
        this.mixNoise=new LegacyNoise.Octaves(random,8);
        this.surfaceNoise=new LegacyNoise.Octaves(random,4);
        this.gravelNoise=new LegacyNoise.Octaves(random,4);
        this.scaleNoise=new LegacyNoise.Octaves(random,10);
        this.heightNoise=new LegacyNoise.Octaves(random,16);
        this.treeNoise=new LegacyNoise.Octaves(random,8);
        this.climate=new AlphaBetaClimate(seed);
    }

    /**
     * The order of steps matters. Caves run after surfacing, so they can cut through grass and
     * dirt and re-expose grass below. Decoration runs last, so veins only replace stone that caves
     * left and plants land on final grass.
     */
    public byte[] generateChunk(final int chunkX,final int chunkZ)
    {
        final Random random=new Random();
        // Only the surface pass uses this per-chunk Random; caves and decoration build their own
        // from the world seed.
        random.setSeed((chunkX*341873128712L)+(chunkZ*132897987541L));
        // 16·128·16 = 32768 entries. A block at local (x, y, z) sits at (x·16 + z)·128 + y, the
        // same layout index() computes.
        final byte[] blocks=new byte[16*128*16];
        // The climate arrays hold 16×16 values in block coordinates and are indexed as x·16 + z;
        // cl[0] is temperature and cl[1] is rainfall.
        final double[][]cl=this.climate.sample(chunkX<<4,chunkZ<<4,16,16);
        final double[]temperature=cl[0];
        // The density grid has one sample every 4 blocks horizontally, so the chunk origin is
        // passed in grid units (chunk·4). The grid is 5 wide to include the far edge shared with
        // the next chunk.
        final double[]density=this.buildDensity(chunkX<<2,chunkZ<<2,cl);
        this.fillBlocks(blocks,density,temperature);
        this.buildSurface(blocks,chunkX,chunkZ,random,temperature);
        this.carveCaves(chunkX,chunkZ,blocks);
        this.decorate(chunkX,chunkZ,blocks,temperature);
        return blocks;
    }

    /**
     * Returns 5·17·5 = 425 density values in (gx·5 + gz)·17 + gy order. Positive values become
     * stone in fillBlocks. Each column's value comes from blending two large-scale noises by a
     * third, then subtracting a vertical falloff centred on a per-column height offset.
     */
    private double[]buildDensity(final int originX,final int originZ,final double[][]cl)
    {
        final double[]density=new double[425];
        final double[]temperature=cl[0];
        final double[]rainfall=cl[1];
        // The two 2D fields give one value per grid column, read through columnIndex. The three 3D
        // fields give one value per grid point, read through index in the same loop order.
        final double[]scale=this.scaleNoise.sample2d(null,originX,originZ,5,5,1.121,1.121);
        final double[]height=this.heightNoise.sample2d(null,originX,originZ,5,5,200.0,200.0);
        final double[]mix=this.mixNoise.sample(null,originX,0.0,originZ,5,17,5,8.555150000000001,4.277575000000001,8.555150000000001);
        final double[]low=this.lowNoise.sample(null,originX,0.0,originZ,5,17,5,684.412,684.412,684.412);
        final double[]high=this.highNoise.sample(null,originX,0.0,originZ,5,17,5,684.412,684.412,684.412);
        int index=0;
        int columnIndex=0;
        int step=3;
        for(int gx=0;gx<5;gx++)
        {
            // With step 3, gx 0..4 picks climate samples at block offsets 1, 4, 7, 10 and 13
            // inside the 16×16 climate array.
            int sampleX=(gx*step)+(step/2);
            for(int gz=0;gz<5;gz++)
            {
                int sampleZ=(gz*step)+(step/2);
                final double temp=temperature[(sampleX*16)+sampleZ];
                // dryness = 1 − (1 − rain·temp)⁴. For example, wet 0.5 gives 1 − 0.5⁴ = 0.9375, so
                // only very dry columns damp the scale value strongly.
                final double wet=rainfall[(sampleX*16)+sampleZ]*temp;
                double dryness=1.0-wet;
                dryness*=dryness;
                dryness*=dryness;
                dryness=1.0-dryness;
                // The scale noise is mapped roughly to 0..1, damped by dryness and capped at 1. It
                // later divides the falloff, so a larger s means gentler vertical change.
                double s=(scale[columnIndex]+256.0)/512.0;
                s*=dryness;
                if(s>1.0)
                {
                    s=1.0;
                }
                // Height noise is scaled down and negatives folded upward at 0.3 strength, then
                // mapped by 3h − 2. For example, 4000 gives 0.5 and then −0.5.
                double h=height[columnIndex]/8000.0;
                if(h<0.0)
                {
                    h=-h*0.3;
                }
                h=h*3.0-2.0;
                // Negative h is shrunk further and s is zeroed. Tracing −0.5: halve to −0.25, /1.4
                // to about −0.179, /2 to about −0.089. Positive h is capped at 1 and divided by 8,
                // so 1 becomes 0.125.
                if(h<0.0)
                {
                    h/=2.0;
                    if(h<-1.0)
                    {
                        h=-1.0;
                    }
                    h/=1.4;
                    h/=2.0;
                    s=0.0;
                }
                else
                {
                    if(h>1.0)
                    {
                        h=1.0;
                    }
                    h/=8.0;
                }
                if(s<0.0)
                {
                    s=0.0;
                }
                // After clamping, s lies in 0.5..1.5, so the later division by s never divides by
                // zero.
                s+=0.5;
                h=(h*17.0)/16.0;
                // yOffset is the grid layer where the falloff crosses zero. h = 0 puts it at 8.5,
                // about block 68; the −0.089 example gives about 8.12.
                final double yOffset=8.5+(h*4.0);
                columnIndex++;
                for(int gy=0;gy<17;gy++)
                {
                    // The falloff grows 12/s per layer away from yOffset and is four times steeper
                    // below it. For yOffset 8.5 and s 1, layer 10 subtracts 18, while layer 6 gets
                    // −30·4 = −120 and so adds 120, making deep layers reliably solid.
                    double taper=((gy-yOffset)*12.0)/s;
                    if(taper<0.0)
                    {
                        taper*=4.0;
                    }
                    final double lo=low[index]/512.0;
                    final double hi=high[index]/512.0;
                    // Mix noise maps to a 0..1 weight. Values outside that range pick the low or
                    // high field outright instead of extrapolating.
                    final double blend=((mix[index]/10.0)+1.0)/2.0;
                    double value;
                    if(blend<0.0)
                    {
                        value=lo;
                    }
                    else if(blend>1.0)
                    {
                        value=hi;
                    }
                    else
                    {
                        value=lo+((hi-lo)*blend);
                    }
                    value-=taper;
                    // The top three layers are blended toward −10: one third at layer 14, two
                    // thirds at 15, and fully −10 at layer 16. This forces air at the top of the
                    // column.
                    if(gy>13)
                    {
                        final double edge=(gy-13)/3.0F;
                        value=(value*(1.0-edge))+(-10.0*edge);
                    }
                    density[index]=value;
                    index++;
                }
            }
        }
        return density;
    }

    /**
     * Trilinearly interpolates each 4×8×4 block cell from its eight density corners. The 4·16·4
     * cells cover the whole 16×128×16 array exactly.
     */
    private void fillBlocks(final byte[]blocks,final double[]density,final double[]temperature)
    {
        for(int gx=0;gx<4;gx++)
        {
            for(int gz=0;gz<4;gz++)
            {
                for(int gy=0;gy<16;gy++)
                {
                    // The four lower corners of the cell, indexed with the same (gx·5 + gz)·17 +
                    // gy layout that buildDensity writes.
                    double d000=density[((gx*5)+gz)*17+gy];
                    double d001=density[((gx*5)+gz+1)*17+gy];
                    double d100=density[(((gx+1)*5)+gz)*17+gy];
                    double d101=density[(((gx+1)*5)+gz+1)*17+gy];
                    // Per-block increments toward the corner one layer up, over 8 blocks of height
                    // (0.125 = 1/8). The corner values are advanced by these after each y slice.
                    final double s000=(density[((gx*5)+gz)*17+gy+1]-d000)*0.125;
                    final double s001=(density[((gx*5)+gz+1)*17+gy+1]-d001)*0.125;
                    final double s100=(density[(((gx+1)*5)+gz)*17+gy+1]-d100)*0.125;
                    final double s101=(density[(((gx+1)*5)+gz+1)*17+gy+1]-d101)*0.125;
                    for(int sy=0;sy<8;sy++)
                    {
                        double a=d000;
                        double b=d001;
                        final double stepA=(d100-d000)*0.25;
                        final double stepB=(d101-d001)*0.25;
                        for(int sx=0;sx<4;sx++)
                        {
                            // The expression groups as ((sx + gx·4) << 11) | (gz·4 << 7) | y,
                            // which equals (x·16 + z)·128 + y for the cell's first z.
                            int index=(sx+(gx<<2)<<11)|(gz<<2<<7)|((gy<<3)+sy);
                            double value=a;
                            final double stepZ=(b-a)*0.25;
                            for(int sz=0;sz<4;sz++)
                            {
                                final int worldY=(gy<<3)+sy;
                                final double temp=temperature[((gx<<2)+sx)*16+(gz<<2)+sz];
                                int id=0;
                                // Below y 64 the default is water. Only y 63 can turn to ice, and
                                // only when snow is enabled and the column's temperature is under
                                // 0.5.
                                if(worldY<SEA_LEVEL)
                                {
                                    if(temp<0.5&&worldY>=SEA_LEVEL-1&&this.hasSnow)
                                    {
                                        id=ICE;
                                    }
                                    else
                                    {
                                        id=WATER;
                                    }
                                }
                                // Density wins over the water default, so underwater solid ground
                                // is stone and everything else above sea level stays 0 (air).
                                if(value>0.0)
                                {
                                    id=STONE;
                                }
                                blocks[index]=(byte)id;
                                // Adding 128 moves one block in z, since z is multiplied by 128 in
                                // the layout.
                                index+=128;
                                value+=stepZ;
                            }
                            a+=stepA;
                            b+=stepB;
                        }
                        d000+=s000;
                        d001+=s001;
                        d100+=s100;
                        d101+=s101;
                    }
                }
            }
        }
    }

    /**
     * Walks each column top-down and replaces the first stone under air with a top block, then
     * fills the layers below it down to a per-column thickness. It also scatters bedrock at the
     * bottom and optionally adds snow on top. The chunk Random is read in a fixed order per
     * column, so changing any draw shifts every later column.
     */
    private void buildSurface(final byte[]blocks,final int chunkX,final int chunkZ,final Random random,final double[]temperature)
    {
        final double scale=0.03125;
        // Sand and gravel use the same octave set sampled on different planes (the second at y
        // offset 109.0134). The gravel octave set here sets filler thickness. All three are read
        // at lx + lz·16.
        final double[]sandNoise=this.surfaceNoise.sample(null,chunkX*16,chunkZ*16,0.0,16,16,1,scale,scale,1.0);
        final double[]gravelSamples=this.surfaceNoise.sample(null,chunkX*16,109.0134,chunkZ*16,16,1,16,scale,1.0,scale);
        final double[]thicknessNoise=this.gravelNoise.sample(null,chunkX*16,chunkZ*16,0.0,16,16,1,scale*2.0,scale*2.0,scale*2.0);
        for(int lx=0;lx<16;lx++)
        {
            for(int lz=0;lz<16;lz++)
            {
                final double temp=temperature[(lx*16)+lz];
                // Three doubles are drawn per column before any y-loop draws, in this order. The
                // small random jitter blurs noise thresholds at column edges.
                final boolean sandy=(sandNoise[lx+(lz*16)]+(random.nextDouble()*0.2)>0.0);
                final boolean gravelly=(gravelSamples[lx+(lz*16)]+(random.nextDouble()*0.2)>3.0);
                // For example, noise 1.5 gives 0.5 + 3 + up to 0.25, which truncates to 3. Noise
                // near −9.5 gives about −0.17..0.08, which truncates to 0 and so yields bare
                // stone.
                final int thickness=(int)((thicknessNoise[lx+(lz*16)]/3.0)+3.0+(random.nextDouble()*0.25));
                // depth −1 means no stone surface has been met since the last air. A positive
                // depth counts filler layers still to place. top and filler keep their values
                // between surfaces in the same column.
                int depth=-1;
                byte top=GRASS;
                byte filler=DIRT;
                for(int y=CHUNK_HEIGHT-1;y>=0;y--)
                {
                    final int index=((lx*16)+lz)*128+y;
                    // One nextInt(5) is drawn for every y, even high ones, to keep the sequence
                    // fixed. Because the draw is at least 0, y 0 is always bedrock, and y 1..4
                    // become bedrock with falling probability.
                    if(y<=random.nextInt(5))
                    {
                        blocks[index]=BEDROCK;
                    }
                    else
                    {
                        final byte current=blocks[index];
                        if(current==AIR)
                        {
                            // Air resets the state, so a stone ledge below a cave opening gets its
                            // own top and filler. Water counts as neither air nor stone and leaves
                            // depth unchanged.
                            depth=-1;
                        }
                        else if(current==STONE)
                        {
                            if(depth==-1)
                            {
                                // Thin columns get no top block and stone filler. Surfaces between
                                // y 60 and 65 get grass over dirt, or gravel with no top, with
                                // sand overriding gravel. Other heights reuse the current top and
                                // filler.
                                if(thickness<=0)
                                {
                                    top=AIR;
                                    filler=STONE;
                                }
                                else if(y>=SEA_LEVEL-4&&y<=SEA_LEVEL+1)
                                {
                                    top=GRASS;
                                    filler=DIRT;
                                    if(gravelly)
                                    {
                                        top=AIR;
                                        filler=GRAVEL;
                                    }
                                    if(sandy)
                                    {
                                        top=SAND;
                                        filler=SAND;
                                    }
                                }
                                // A missing top under sea level becomes water, so gravel beds
                                // underwater are not left open to air.
                                if(y<SEA_LEVEL&&top==AIR)
                                {
                                    top=WATER;
                                }
                                depth=thickness;
                                // Only surfaces at y 63 or above get the top block; lower ones
                                // start directly with filler.
                                if(y>=SEA_LEVEL-1)
                                {
                                    blocks[index]=top;
                                }
                                else
                                {
                                    blocks[index]=filler;
                                }
                            }
                            else if(depth>0)
                            {
                                // Each stone block under the surface becomes filler until depth
                                // reaches 0. After that, stone remains.
                                depth--;
                                blocks[index]=filler;
                                // When sand runs out, 0..3 more sand layers are added. With 0 the
                                // countdown simply ends, so the sand depth varies per column.
                                if(depth==0&&filler==SAND)
                                {
                                    depth=random.nextInt(4);
                                    filler=SAND;
                                }
                            }
                        }
                    }
                }
                // Runs per column after the surface pass, so it sees final top blocks, including
                // water and ice.
                if(this.hasSnow)
                {
                    for(int y=CHUNK_HEIGHT-1;y>0;y--)
                    {
                        final int index=((lx*16+lz)*128)+y;
                        if(blocks[index]==AIR)
                        {
                            continue;
                        }
                        final int snowY=y+1;
                        // Temperature drops 0.3 per 64 blocks above sea level. For example, temp
                        // 0.6 with snow at y 96 gives 0.6 − 0.15 = 0.45, which is below 0.5, so
                        // snow is placed.
                        final double adjusted=temp-((snowY-SEA_LEVEL)/64.0)*0.3;
                        // The height test comes before the index + 1 read, so the read never
                        // crosses into the next column. Snow is not laid on water or ice.
                        if(adjusted<0.5&&snowY<CHUNK_HEIGHT&&blocks[index+1]==AIR&&blocks[index]!=ICE&&blocks[index]!=WATER)
                        {
                            blocks[index+1]=SNOW_LAYER;
                        }
                        // Only the highest non-air block is considered, whether or not snow was
                        // placed.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Casting truncates toward zero, so negatives are stepped down one. For example, −1.5 casts to
     * −1 and returns −2, while −2.0 stays −2.
     */
    private static int floor(final double value)
    {
        final int i=(int)value;
        return(value<i)?i-1:i;
    }

    /**
     * Flat offset into the chunk array; y is innermost, so ±1 moves vertically within a column.
     */
    private int index(final int lx,final int ly,final int lz)
    {
        return(lx*16+lz)*CHUNK_HEIGHT+ly;
    }

    /**
     * Converts world coordinates to an index in this chunk. It returns −1 for anything outside the
     * chunk's 16×16 footprint or outside 0..127 in height.
     */
    private int localIndex(final int chunkX,final int chunkZ,final int wx,final int wy,final int wz)
    {
        if(wy<0||wy>=CHUNK_HEIGHT)
        {
            return-1;
        }
        final int lx=wx-(chunkX<<4),lz=wz-(chunkZ<<4);
        if(lx<0||lx>15||lz<0||lz>15)
        {
            return-1;
        }
        return this.index(lx,wy,lz);
    }

    /**
     * Replays tunnels from every origin chunk up to 8 away in x and z (17×17 origins). Each origin
     * is seeded only by its coordinates and the world seed, so each chunk re-runs the same tunnel
     * paths and carves only the part that falls inside itself.
     */
    private void carveCaves(final int chunkX,final int chunkZ,final byte[]blocks)
    {
        final Random random=new Random(this.worldSeed);
        // ((n/2) << 1) + 1 forces both multipliers odd. decorateFrom derives the same pair the
        // same way.
        final long xMul=((random.nextLong()/2L)<<1)+1L,zMul=((random.nextLong()/2L)<<1)+1L;
        for(int ox=chunkX-8;ox<=chunkX+8;ox++)
        {
            for(int oz=chunkZ-8;oz<=chunkZ+8;oz++)
            {
                random.setSeed((ox*xMul+oz*zMul)^this.worldSeed);
                // The nested bounds bias the count strongly toward small values. The draws are
                // made even when the 14-in-15 test then zeroes the count, keeping the sequence
                // aligned.
                int count=random.nextInt(random.nextInt(random.nextInt(40)+1)+1);
                if(random.nextInt(15)!=0)
                {
                    count=0;
                }
                for(int i=0;i<count;i++)
                {
                    // The nested bound biases the start height low (0..126). x and z are world
                    // block coordinates inside the origin chunk.
                    double x=(ox<<4)+random.nextInt(16),y=random.nextInt(random.nextInt(120)+8),z=(oz<<4)+random.nextInt(16);
                    int branches=1;
                    // One start in four first makes a single wide chamber, with thickness 1..7 and
                    // half height (step −1, steps −1, heightScale 0.5), and then grows 1..4
                    // tunnels from it instead of one.
                    if(random.nextInt(4)==0)
                    {
                        this.carveTunnel(chunkX,chunkZ,blocks,random,x,y,z,1.0f+(random.nextFloat()*6.0f),0.0f,0.0f,-1,-1,0.5);
                        branches=1+random.nextInt(4);
                    }
                    for(int b=0;b<branches;b++)
                    {
                        // Yaw covers a full turn, pitch lies within ±0.125 radians, and thickness
                        // is 2·r1 + r2, which lies in 0..3.
                        final float yaw=random.nextFloat()*3.1415927f*2.0f,pitch=(random.nextFloat()-0.5f)*2.0f/8.0f;
                        final float thickness=(random.nextFloat()*2.0f)+(random.nextFloat());
                        this.carveTunnel(chunkX,chunkZ,blocks,random,x,y,z,thickness,yaw,pitch,0,0,1.0);
                    }
                }
            }
        }
    }

    /**
     * Walks a tunnel one block per step, carving an ellipsoid of air or lava at each step that
     * reaches this chunk. It can split once into two thinner side tunnels, which then replace it.
     */
    private void carveTunnel(final int chunkX,final int chunkZ,final byte[]blocks,final Random outer,double x,double y,double z,final float thickness,float yaw,float pitch,int step,int steps,final double heightScale)
    {
        final double centerX=(chunkX<<4)+8,centerZ=(chunkZ<<4)+8;
        float yawChange=0.0f,pitchChange=0.0f;
        // The tunnel uses its own Random, so the caller's sequence advances by exactly one long
        // per tunnel however long the tunnel runs.
        final Random random=new Random(outer.nextLong());
        // A non-positive length picks 85..112 steps.
        if(steps<=0)
        {
            steps=112-random.nextInt(28);
        }
        boolean single=false;
        // Step −1 marks a chamber: it starts at mid-length, where the sine radius peaks, and
        // returns after its first carve.
        if(step==-1)
        {
            step=steps/2;
            single=true;
        }
        // For example, 100 steps gives a split point of 25..74.
        final int branchAt=random.nextInt(steps/2)+(steps/4);
        final boolean steep=random.nextInt(6)==0;
        while(step<steps)
        {
            // Radius is 1.5 at the ends and 1.5 + thickness at mid-length. For example, thickness
            // 3 at step 50 of 100 gives 4.5.
            final double radiusXZ=1.5+(Math.sin(step*3.141592653589793/steps)*thickness);
            final double radiusY=radiusXZ*heightScale;
            final float cosPitch=(float)Math.cos(pitch),sinPitch=(float)Math.sin(pitch);
            // Moves one block along the current heading. The yaw and pitch changes are then
            // updated with random drift, which is always drawn before any skip test.
            x+=Math.cos(yaw)*cosPitch;
            y+=sinPitch;
            z+=Math.sin(yaw)*cosPitch;
            // One tunnel in six keeps its pitch longer (0.92 per step instead of 0.7), so it
            // slopes more steeply.
            pitch*=(steep?0.92f:0.7f);
            pitch+=pitchChange*0.1f;
            yaw+=yawChange*0.1f;
            pitchChange*=0.9f;
            yawChange*=0.75f;
            pitchChange+=(random.nextFloat()-random.nextFloat())*random.nextFloat()*2.0f;
            yawChange+=(random.nextFloat()-random.nextFloat())*random.nextFloat()*4.0f;
            // The split continues from the current step with the same total length; the parent
            // returns and draws nothing more.
            if(!single&&step==branchAt&&thickness>1.0f)
            {
                this.carveTunnel(chunkX,chunkZ,blocks,random,x,y,z,(random.nextFloat()*0.5f)+0.5f,yaw-1.5707964f,pitch/3.0f,step,steps,1.0);
                this.carveTunnel(chunkX,chunkZ,blocks,random,x,y,z,(random.nextFloat()*0.5f)+0.5f,yaw+1.5707964f,pitch/3.0f,step,steps,1.0);
                return;
            }
            // One step in four (not for chambers) moves without carving, giving uneven walls.
            if(!single&&random.nextInt(4)==0)
            {
                ++step;
                continue;
            }
            final double dx=x-centerX,dz=z-centerZ,remaining=steps-step,reach=(thickness+2.0f)+16.0f;
            // Stops once the tunnel cannot get back near this chunk's centre. For example,
            // thickness 2 gives reach 20, and with 30 steps left it stops when dx² + dz² > 400 +
            // 900.
            if(dx*dx+dz*dz-remaining*remaining>reach*reach)
            {
                return;
            }
            // Out of horizontal range of the chunk for now, but it may return later, so only this
            // step is skipped.
            if(x<centerX-16.0-radiusXZ*2.0||z<centerZ-16.0-radiusXZ*2.0||x>centerX+16.0+radiusXZ*2.0||z>centerZ+16.0+radiusXZ*2.0)
            {
                ++step;
                continue;
            }
            // The carve box is clamped to the chunk horizontally, with exclusive upper bounds of
            // 16. Vertically it runs from 1 up to y 120 at most.
            final int x0=Math.max(AlphaBetaLevelGen.floor(x-radiusXZ)-(chunkX<<4)-1,0);
            final int x1=Math.min(AlphaBetaLevelGen.floor(x+radiusXZ)-(chunkX<<4)+1,16);
            final int y0=Math.max(AlphaBetaLevelGen.floor(y-radiusY)-1,1);
            final int y1=Math.min(AlphaBetaLevelGen.floor(y+radiusY)+1,CHUNK_HEIGHT-8);
            final int z0=Math.max(AlphaBetaLevelGen.floor(z-radiusXZ)-(chunkZ<<4)-1,0);
            final int z1=Math.min(AlphaBetaLevelGen.floor(z+radiusXZ)-(chunkZ<<4)+1,16);
            boolean hitLiquid=false;
            // Looks one layer above and below the box for water. If any is found, this step carves
            // nothing, so caves do not open into lakes or seas.
            for(int lx=x0;!hitLiquid&&lx<x1;lx++)
            {
                for(int lz=z0;!hitLiquid&&lz<z1;lz++)
                {
                    for(int ly=y1+1;!hitLiquid&&ly>=y0-1;ly--)
                    {
                        if(ly<0||ly>=CHUNK_HEIGHT)
                        {
                            continue;
                        }
                        final byte b=blocks[this.index(lx,ly,lz)];
                        if(b==FLOWING_WATER||b==WATER)
                        {
                            hitLiquid=true;
                        }
                        // Interior columns only need their shell checked, so jump to the bottom.
                        if(ly!=y0-1&&lx!=x0&&lx!=x1-1&&lz!=z0&&lz!=z1-1)
                        {
                            // Setting ly to y0 makes the loop's decrement land on y0 − 1, so
                            // interior columns test only the rows just above and below the box.
                            ly=y0;
                        }
                    }
                }
            }
            if(hitLiquid)
            {
                ++step;
                continue;
            }
            // The carve pass scans each column top-down, which the grass repair below depends on.
            for(int lx=x0;lx<x1;lx++)
            {
                final double fx=(lx+(chunkX<<4)+0.5-x)/radiusXZ;
                for(int lz=z0;lz<z1;lz++)
                {
                    final double fz=(lz+(chunkZ<<4)+0.5-z)/radiusXZ;
                    boolean belowGrass=false;
                    for(int ly=y1-1;ly>=y0;ly--)
                    {
                        final double fy=(ly+0.5-y)/radiusY;
                        // Inside the unit ellipsoid, but with the lowest part (fy ≤ −0.7)
                        // excluded, which gives caves a flat floor.
                        if(!(fy>-0.7)||!(fx*fx+fy*fy+fz*fz<1.0))
                        {
                            continue;
                        }
                        final int idx=this.index(lx,ly,lz);
                        final byte current=blocks[idx];
                        // Once a grass block has been met in this column during the top-down scan,
                        // dirt exposed below a carved block is turned to grass.
                        if(current==GRASS)
                        {
                            belowGrass=true;
                        }
                        if(current==STONE||current==DIRT||current==GRASS)
                        {
                            // Only stone, dirt and grass are replaced; water, sand, gravel and
                            // bedrock stay. Below y 10 the carved space fills with lava instead of
                            // air.
                            if(ly<10)
                            {
                                blocks[idx]=STILL_LAVA;
                            }
                            else
                            {
                                blocks[idx]=AIR;
                                if(belowGrass&&ly>0&&blocks[this.index(lx,ly-1,lz)]==DIRT)
                                {
                                    blocks[this.index(lx,ly-1,lz)]=GRASS;
                                }
                            }
                        }
                    }
                }
            }
            // A chamber carves exactly one ellipsoid.
            if(single)
            {
                return;
            }
            ++step;
        }
    }

    /**
     * Features from each origin are offset by 8 blocks into the +x and +z direction, so a chunk
     * receives features from itself and from its −x, −z and diagonal neighbours.
     */
    void decorate(final int chunkX,final int chunkZ,final byte[]blocks,final double[]temperature)
    {
        for(int ox=chunkX-1;ox<=chunkX;ox++)
        {
            for(int oz=chunkZ-1;oz<=chunkZ;oz++)
            {
                this.decorateFrom(ox,oz,chunkX,chunkZ,blocks);
            }
        }
    }

    /**
     * Returns the number of trees the origin draws, which LegacyDecorations grows; on an all-air
     * array nothing is placed, so that replay only counts them.
     */
    int decorateFrom(final int originX,final int originZ,final int chunkX,final int chunkZ,final byte[]blocks)
    {
        // Uses the same per-origin seed formula as carveCaves. Vein, plant and spring draws do not
        // depend on block contents, so every chunk replays an origin identically.
        final Random random=new Random();
        random.setSeed(this.worldSeed);
        final long xMul=((random.nextLong()/2L)<<1)+1L,zMul=((random.nextLong()/2L)<<1)+1L;
        random.setSeed((originX*xMul+originZ*zMul)^this.worldSeed);
        final int baseX=originX<<4,baseZ=originZ<<4;
        // Vein groups run in a fixed order with fixed counts and height ranges. Inserting or
        // reordering a group shifts all later placements, including trees and plants.
        for(int i=0;i<20;i++)
        {
            final int x=baseX+random.nextInt(16),y=random.nextInt(128),z=baseZ+random.nextInt(16);
            this.vein(blocks,random,chunkX,chunkZ,x,y,z,DIRT,32);
        }
        for(int i=0;i<10;i++)
        {
            final int x=baseX+random.nextInt(16),y=random.nextInt(128),z=baseZ+random.nextInt(16);
            this.vein(blocks,random,chunkX,chunkZ,x,y,z,GRAVEL,32);
        }
        for(int i=0;i<20;i++)
        {
            final int x=baseX+random.nextInt(16),y=random.nextInt(128),z=baseZ+random.nextInt(16);
            this.vein(blocks,random,chunkX,chunkZ,x,y,z,COAL_ORE,16);
        }
        for(int i=0;i<20;i++)
        {
            final int x=baseX+random.nextInt(16),y=random.nextInt(64),z=baseZ+random.nextInt(16);
            this.vein(blocks,random,chunkX,chunkZ,x,y,z,IRON_ORE,8);
        }
        for(int i=0;i<2;i++)
        {
            final int x=baseX+random.nextInt(16),y=random.nextInt(32),z=baseZ+random.nextInt(16);
            this.vein(blocks,random,chunkX,chunkZ,x,y,z,GOLD_ORE,8);
        }
        for(int i=0;i<8;i++)
        {
            final int x=baseX+random.nextInt(16),y=random.nextInt(16),z=baseZ+random.nextInt(16);
            this.vein(blocks,random,chunkX,chunkZ,x,y,z,DIAMOND_ORE,7);
        }
        if(this.hasRedstone)
        {
            for(int i=0;i<8;i++)
            {
                final int x=baseX+random.nextInt(16),y=random.nextInt(16),z=baseZ+random.nextInt(16);
                this.vein(blocks,random,chunkX,chunkZ,x,y,z,REDSTONE_ORE,7);
            }
        }
        // Tree count is the tree noise at half scale divided by 8, plus 4..8. It is floored at 0,
        // and one in ten origins gets one more tree.
        int trees=(int)((this.treeNoise.get(baseX*0.5,baseZ*0.5)/8.0)+random.nextDouble()*4.0+4.0);
        if(trees<0)
        {
            trees=0;
        }
        if(random.nextInt(10)==0)
        {
            ++trees;
        }
        // Tree positions are drawn to keep the random sequence in step; no trees are placed here
        // (LegacyDecorations grows this many in the level).
        for(int i=0;i<trees;i++)
        {
            final int x=random.nextInt(16),z=random.nextInt(16);
        }
        // Plant and spring positions carry the +8 offset. The single-pass loop gives one chance
        // each for a rose (1/2), a brown mushroom (1/4) and a red mushroom (1/8).
        for(int i=0;i<2;i++)
        {
            final int x=baseX+random.nextInt(16)+8,y=random.nextInt(128),z=baseZ+random.nextInt(16)+8;
            this.plant(blocks,random,chunkX,chunkZ,x,y,z,DANDELION);
        }
        for(int i=0;i<1;i++)
        {
            if(random.nextInt(2)==0)
            {
                final int x=baseX+random.nextInt(16)+8,y=random.nextInt(128),z=baseZ+random.nextInt(16)+8;
                this.plant(blocks,random,chunkX,chunkZ,x,y,z,ROSE);
            }
            if(random.nextInt(4)==0)
            {
                final int x=baseX+random.nextInt(16)+8,y=random.nextInt(128),z=baseZ+random.nextInt(16)+8;
                this.plant(blocks,random,chunkX,chunkZ,x,y,z,BROWN_MUSHROOM);
            }
            if(random.nextInt(8)==0)
            {
                final int x=baseX+random.nextInt(16)+8,y=random.nextInt(128),z=baseZ+random.nextInt(16)+8;
                this.plant(blocks,random,chunkX,chunkZ,x,y,z,RED_MUSHROOM);
            }
        }
        // Nested bounds bias spring heights low. The lava heights, with three nested draws, are
        // biased lower still.
        for(int i=0;i<50;i++)
        {
            final int x=baseX+random.nextInt(16)+8,y=random.nextInt(random.nextInt(120)+8),z=baseZ+random.nextInt(16)+8;
            this.spring(blocks,chunkX,chunkZ,x,y,z,FLOWING_WATER);
        }
        for(int i=0;i<20;i++)
        {
            final int x=baseX+random.nextInt(16)+8,y=random.nextInt(random.nextInt(random.nextInt(112)+8)+8),z=baseZ+random.nextInt(16)+8;
            this.spring(blocks,chunkX,chunkZ,x,y,z,FLOWING_LAVA);
        }
        return trees;
    }

    /**
     * Scatters spheres along a straight segment through the vein's start and replaces stone inside
     * them with the given tile, only within this chunk. The random draws are the same whether or
     * not any block lands here.
     */
    void vein(final byte[]blocks,final Random random,final int chunkX,final int chunkZ,final int x,final int y,final int z,final byte tile,final int size)
    {
        final float angle=random.nextFloat()*3.1415927f;
        // The endpoints lie size/8 either side of (x+8, z+8) along the drawn angle. For example,
        // size 32 at angle π/2 spans x+4 to x+12.
        final double x1=(x+8)+(Math.sin(angle)*size/8.0),x2=(x+8)-(Math.sin(angle)*size/8.0);
        final double z1=(z+8)+(Math.cos(angle)*size/8.0),z2=(z+8)-(Math.cos(angle)*size/8.0);
        // Each end starts 2..4 blocks above the drawn y.
        final double y1=(y+random.nextInt(3))+2.0,y2=(y+random.nextInt(3))+2.0;
        for(int i=0;i<=size;i++)
        {
            final double cx=x1+((x2-x1)*i)/size,cy=y1+((y2-y1)*i)/size,cz=z1+((z2-z1)*i)/size;
            final double spread=random.nextDouble()*size/16.0;
            // The sphere diameter grows from 1 + spread at the ends to 1 + 2·spread in the middle,
            // where spread is 0..size/16. The loops below use half of it as the radius.
            final double radius=((Math.sin((i*3.141592653589793)/size)+1.0)*spread)+1.0;
            for(int bx=AlphaBetaLevelGen.floor(cx-radius/2.0);bx<=AlphaBetaLevelGen.floor(cx+radius/2.0);bx++)
            {
                for(int by=AlphaBetaLevelGen.floor(cy-radius/2.0);by<=AlphaBetaLevelGen.floor(cy+radius/2.0);by++)
                {
                    for(int bz=AlphaBetaLevelGen.floor(cz-radius/2.0);bz<=AlphaBetaLevelGen.floor(cz+radius/2.0);bz++)
                    {
                        final double dx=(bx+0.5-cx)/(radius/2.0),dy=(by+0.5-cy)/(radius/2.0),dz=(bz+0.5-cz)/(radius/2.0);
                        // Keeps only block centres strictly inside the sphere.
                        if(dx*dx+dy*dy+dz*dz>=1.0)
                        {
                            continue;
                        }
                        final int idx=this.localIndex(chunkX,chunkZ,bx,by,bz);
                        // Blocks outside the chunk are ignored. Only stone is replaced, so veins
                        // never overwrite air, water or earlier veins.
                        if(idx>=0&&blocks[idx]==STONE)
                        {
                            blocks[idx]=tile;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns one above the highest non-air block, with water counting as solid. It returns 0 if
     * the column is all air and −1 if the position is outside this chunk.
     */
    private int surfaceAt(final byte[]blocks,final int chunkX,final int chunkZ,final int wx,final int wz)
    {
        final int lx=wx-(chunkX<<4),lz=wz-(chunkZ<<4);
        if(lx<0||lx>15||lz<0||lz>15)
        {
            return-1;
        }
        for(int y=CHUNK_HEIGHT-1;y>=0;y--)
        {
            if(blocks[this.index(lx,y,lz)]!=AIR)
            {
                return y+1;
            }
        }
        return 0;
    }

    /**
     * Makes 64 placement attempts around a point. It succeeds only where the target is air
     * directly on grass inside the chunk.
     */
    private void plant(final byte[]blocks,final Random random,final int chunkX,final int chunkZ,final int x,final int y,final int z,final byte tile)
    {
        for(int i=0;i<64;i++)
        {
            // Differences of two draws give offsets of −7..7 horizontally and −3..3 vertically,
            // clustered near the centre.
            final int bx=(x+random.nextInt(8))-random.nextInt(8),by=(y+random.nextInt(4))-random.nextInt(4),bz=(z+random.nextInt(8))-random.nextInt(8);
            final int idx=this.localIndex(chunkX,chunkZ,bx,by,bz);
            // idx − 1 is the block directly below. by ≥ 1 keeps that read in the same column.
            if(idx>=0&&by>=1&&blocks[idx]==AIR&&blocks[idx-1]==GRASS)
            {
                blocks[idx]=tile;
            }
        }
    }

    /**
     * Places a fluid source only in an air pocket enclosed by stone above, below and on three
     * sides, with one open side.
     */
    private void spring(final byte[]blocks,final int chunkX,final int chunkZ,final int x,final int y,final int z,final byte fluid)
    {
        final int idx=this.localIndex(chunkX,chunkZ,x,y,z);
        // Requires a position inside the chunk with room for a block above and below it.
        if(idx<0||y<1||y>=CHUNK_HEIGHT-1)
        {
            return;
        }
        if(blocks[idx]!=AIR)
        {
            return;
        }
        final int lx=x-(chunkX<<4),lz=z-(chunkZ<<4);
        // Keeps the position at least one block from the chunk edge, so all four side neighbours
        // are in this chunk.
        if(lx<=0||lx>=15||lz<=0||lz>=15)
        {
            return;
        }
        if(blocks[idx+1]!=STONE||blocks[idx-1]!=STONE)
        {
            return;
        }
        int stoneSides=0,airSides=0;
        final int[]neighbours={this.index(lx-1,y,lz),this.index(lx+1,y,lz),this.index(lx,y,lz-1),this.index(lx,y,lz+1)};
        for(final int n:neighbours)
        {
            if(n<0||n>=blocks.length)
            {
                return;
            }
            if(blocks[n]==STONE)
            {
                ++stoneSides;
            }
            if(blocks[n]==AIR)
            {
                ++airSides;
            }
        }
        // For example, a tunnel end with stone on three sides and one air opening qualifies, while
        // a straight corridor with two air sides does not.
        if(stoneSides==3&&airSides==1)
        {
            blocks[idx]=fluid;
        }
    }

    /**
     * Grows one tree of height 4..6 on the top block of a column in this chunk. It places nothing
     * unless the top block is grass or dirt and the trunk space, up to one above the trunk, is all
     * air.
     */
    void growTree(final byte[]blocks,final Random random,final int chunkX,final int chunkZ,final int wx,final int wz)
    {
        final int surface=this.surfaceAt(blocks,chunkX,chunkZ,wx,wz);
        if(surface<1)
        {
            return;
        }
        // The height is drawn before any checks, so a refused tree still consumes one draw.
        final int height=random.nextInt(3)+4;
        final int baseIndex=this.localIndex(chunkX,chunkZ,wx,surface-1,wz);
        if(baseIndex<0)
        {
            return;
        }
        if(blocks[baseIndex]!=GRASS&&blocks[baseIndex]!=DIRT)
        {
            return;
        }
        // Keeps the leaf top inside the 128-block column.
        if(surface+height+1>=CHUNK_HEIGHT)
        {
            return;
        }
        // Only the trunk column is checked; leaves are later placed only into air.
        for(int y=surface;y<=surface+height;y++)
        {
            final int idx=this.localIndex(chunkX,chunkZ,wx,y,wz);
            if(idx>=0&&blocks[idx]!=AIR)
            {
                return;
            }
        }
        // The ground under the trunk becomes dirt.
        blocks[baseIndex]=DIRT;
        for(int y=surface+height-3;y<=surface+height;y++)
        {
            final int rel=y-(surface+height);
            // Integer division truncates toward zero, so layers rel −3 and −2 get radius 2 and rel
            // −1 and 0 get radius 1.
            final int radius=1-rel/2;
            for(int bx=wx-radius;bx<=wx+radius;bx++)
            {
                for(int bz=wz-radius;bz<=wz+radius;bz++)
                {
                    // Corners of each layer are dropped at random, and always on the top layer.
                    // The nextInt(2) draw is made at every corner before the top-layer test.
                    if(Math.abs(bx-wx)==radius&&Math.abs(bz-wz)==radius&&(random.nextInt(2)==0||rel==0))
                    {
                        continue;
                    }
                    final int idx=this.localIndex(chunkX,chunkZ,bx,y,bz);
                    if(idx>=0&&blocks[idx]==AIR)
                    {
                        blocks[idx]=LEAVES;
                    }
                }
            }
        }
        // The trunk fills surface .. surface + height − 1 and overwrites leaves there. For
        // example, height 5 on surface 70 gives logs at 70..74 and leaves from 72 to 75.
        for(int y=0;y<height;y++)
        {
            final int idx=this.localIndex(chunkX,chunkZ,wx,surface+y,wz);
            if(idx>=0)
            {
                blocks[idx]=LOG;
            }
        }
    }
}
