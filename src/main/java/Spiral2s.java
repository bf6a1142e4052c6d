/*
 * Builds a fixed set of 3D points from one of many closed-form curves chosen by a numeric mode,
 * then packs them into a short vertex array and a byte texel array that callers read through two
 * getters. The constructor does all the work: it steps an index through count samples, evaluates
 * the selected x, y and z formulas, and keeps a sample only when its mask entry is true, storing
 * it as (y, z, x). After the loop it narrows the kept coordinates to shorts and fills the texels
 * with a repeating 8-byte pattern. Nothing in the class changes either array after construction.
 */
import java.util.Random;

public class Spiral2s{
    /**
     * Number of samples generated before masking; it bounds the main loop, sets the texel length
     * and appears as a factor in many of the formulas.
     */
    private int count;
    /**
     * Staging buffer for kept points, sized by dotLength rather than by count, so rows at or past
     * the final dotPt stay zero and are never copied into vertices.
     */
    private float[][] points;
    private short[] vertices; //3 coords per point
    /**
     * texelLength is count times 8, one 8-byte group per generated sample; capacity is the row
     * count of points.
     */
    private int texelLength, capacity;
    private byte[] texels;

    /**
     * Preconditions: dotMask needs at least count entries, and at most dotLength of those may be
     * true, or the indexing below throws ArrayIndexOutOfBoundsException; a negative dotLength or
     * iCount throws NegativeArraySizeException at allocation. iMode is matched by exact double
     * equality, so 6.5 or an unlisted value such as 35 selects no formula.
     */
    public Spiral2s(int iCount, double iMode, float iScale,
		    int dotUse,
		    boolean dotMask[], int dotLength){

      count = iCount; //#points before masking
		  Random random = new Random (System.currentTimeMillis());
      //max count of kept points (post mask)
      capacity = dotLength;
      points = new float[capacity][3];
      // Shifting left by 3 multiplies by 8; for example count = 100 gives 800 texel bytes.
      texelLength = count<<3;
      texels = new byte[texelLength];

      // These starting values matter when iMode matches no branch: every sample then keeps them,
      // so each kept point is stored as (0, 0, about 0.4) and narrows to (0, 0, 0). x starts from
      // the float literal .4f widened to double.
      double x=.4f, y=0.0, z=0.0;
      // dotPt counts kept points and is the next free row in points; dotLoop counts generated
      // samples and indexes dotMask.
      int dotPt=0, dotLoop=0;
      // i advances by dotUse, so a positive dotUse gives exactly count passes with i = 0, dotUse,
      // 2*dotUse and so on; for example count = 4 and dotUse = 3 give i = 0, 3, 6, 9. A dotUse of
      // zero or less makes the bound no greater than zero, so the body never runs and no points
      // are kept.
      for (int i=0; i<count*dotUse; i+= dotUse){
        // Polynomial parts such as i*9*i-i*3 are int arithmetic evaluated before multiplying by
        // iScale, so they wrap once past Integer.MAX_VALUE; for example mode 6 with i = 10 and
        // iScale = 1 gives x = 900 - 30 = 870, y = 87 and z = 297.
        if (iMode==6.0){
                x=iScale*(i*9*i-i*3);
                y=iScale*(i*9-3);
                z=iScale*(i*3*i-3);
        }else if(iMode==7.0) {
                // Angles written as 2*PI*i*0.02 complete one turn every 50 units of i, whatever
                // count is; for example i = 25 gives PI, where sin is about 0 and cos is -1. The
                // factor i*count is also an int product.
                x=iScale*(i*9-i*3*i)*Math.sin((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.sin((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==8.0) { //trigdf5 count
                x=iScale*(i*9-i*3*i);
                y=iScale*i*count*Math.sin((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==9.0) { //trigdfrad
                // Angles written as 2*PI*i/count are computed in double, because 2*Math.PI is a
                // double before the division, so they turn once as i goes from 0 to count; with
                // dotUse above 1, i reaches (count-1)*dotUse and the curve turns dotUse times. For
                // example count = 100 and i = 25 give PI/2, where tan is very large.
                x=iScale*i*Math.tan((2*Math.PI*i/count));
                y=iScale*i*Math.cos((2*Math.PI*i/count));
                z=iScale*i*Math.sin((2*Math.PI*i/count));
        }else if(iMode==10.0) { //trigdfrad2
                x=iScale*i*Math.tan((2*Math.PI*i/count));
                y=iScale*i*Math.cos((2*Math.PI*i/count));
                z=iScale*i*Math.cos((2*Math.PI*i/count));
        }else if(iMode==11.0) { //trigda
                x=iScale*(i*9-i*3*i);
                y=iScale*i*count*Math.sin((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.tan((2*Math.PI*i*0.02));
        }else if(iMode==12.0) { //trigd
                x=iScale*(i*9-i*3*i);
                y=iScale*i*count*Math.tan((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==13.0) { //trigdasin
                x=iScale*(i*9-i*3*i)*Math.cos((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.sin((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==14.0) { //trigdatan
                x=iScale*(i*9-i*3*i)*Math.tan((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.sin((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==15.0) { //trigdacos
                x=iScale*(i*9-i*3*i)*Math.cos((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.tan((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==16.0) { //trigdatanp
                x=iScale*(i*9-i*3*i)*Math.tan((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.tan((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==17.0) { //trigdatans2
                x=iScale*i*Math.cos((2*Math.PI*i/count));
                y=iScale*i*Math.tan((2*Math.PI*i/count));
                z=iScale*i*Math.tan((2*Math.PI*i/count));
        }else if(iMode==18.0) { //trigdatans2phas
                x=iScale*i*Math.tan((2*Math.PI*i/count));
                y=iScale*i*Math.sin((2*Math.PI*i/count));
                z=iScale*i*Math.sin((2*Math.PI*i/count));

        }else if(iMode==19.0) { //trigdasincos5a
                x=iScale*(i*9-i*3*i)*Math.cos((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.sin((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.tan((2*Math.PI*i*0.02));
        }else if(iMode==20.0) { //trigdatansintan5a
                x=iScale*(i*9-i*3*i)*Math.tan((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.sin((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.tan((2*Math.PI*i*0.02));
        }else if(iMode==21.0) { //trigdatancostan2
                x=iScale*(i*9-i*3*i)*Math.sin((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.tan((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.cos((2*Math.PI*i*0.02));

        }else if(iMode==22.0) { //trigdacostan2
                x=iScale*(i*9-i*3*i)*Math.sin((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.tan((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.sin((2*Math.PI*i*0.02));
        }else if(iMode==23.0) { //hardtrigdthfreq5d
                // i*i*i is an int cube, so it wraps for i above 1290, since 1291 cubed exceeds
                // Integer.MAX_VALUE.
                x=iScale*(i*i*i-i*3*i);
                y=iScale*1000000*i*Math.sin((2*Math.PI*i/count));
                z=iScale*1000000*i*Math.cos((2*Math.PI*i/count));
        }else if(iMode==24.0) { //hardtrigdthfreq5e
                x=iScale*(i*i*i-i*3*i);
                y=iScale*(i*3*i-i*6);
                z=iScale*100000*i*Math.sin((2*Math.PI*i/count));
        }else if(iMode==25.0) { //trigdasincos5b
                x=iScale*(i*9-i*3*i)*Math.sin((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.cos((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==26.0) { //trigdasintan5b
                x=iScale*(i*9-i*3*i)*Math.sin((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.tan((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.tan((2*Math.PI*i*0.02));
        }else if(iMode==27.0) {
                x=iScale*(i*9-i*3*i)*Math.sin((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.sin((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.sin((2*Math.PI*i*0.02));
        }else if(iMode==28.0) { //trigdasin2
                x=iScale*(i*9-i*3*i)*Math.sin((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.sin((2*Math.PI*i*0.02));
                z=iScale*(i*9-i*3*i)*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==29.0) { //trigdacos1
                x=iScale*(i*9-i*3*i)*Math.cos((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.tan((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.tan((2*Math.PI*i*0.02));
        }else if(iMode==30.0) { //trigdacosin2
                x=iScale*(i*9-i*3*i)*Math.cos((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.sin((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.sin((2*Math.PI*i*0.02));
        }else if(iMode==31.0) {
                x=iScale*(i*9-i*3*i)*Math.cos((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.cos((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==32.0) { //trigdacostan2a
                x=iScale*(i*9-i*3*i)*Math.tan((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.tan((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.tan((2*Math.PI*i*0.02));
        }else if(iMode==33.0) { //trigdacostan2b
                x=iScale*(i*9-i*3*i)*Math.tan((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.sin((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.sin((2*Math.PI*i*0.02));
        }else if(iMode==34.0) { //trigdacostan2c
                x=iScale*(i*9-i*3*i)*Math.tan((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.cos((2*Math.PI*i*0.02));
                z=iScale*i*count*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==36.0) { //hardtrigdthfreq5f
                x=iScale*(i*i*i-i*3*i);
                y=iScale*(i*3*i-i*6);
                z=iScale*100000*i*Math.cos((2*Math.PI*i/count));
        }else if(iMode==37.0) {
                x=iScale*(i*9-i*3*i)*Math.tan((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.sin((2*Math.PI*i*0.02));
                z=iScale*(i*9-i*3*i)*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==38.0) { //trigdacosinsincos2
                x=iScale*(i*9-i*3*i)*Math.cos((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.sin((2*Math.PI*i*0.02));
                z=iScale*(i*9-i*3*i)*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==42.0) { //trigdacosinsincos4
                x=iScale*(i*9-i*3*i)*Math.sin((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.cos((2*Math.PI*i*0.02));
                z=iScale*(i*9-i*3*i)*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==43.0) { //trigdacosinsincos6
                x=iScale*(i*6-i*3*i)*Math.tan((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.cos((2*Math.PI*i*0.02));
                z=iScale*(i*9-i*3*i)*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==44.0) {
                x=iScale*(i*6-i*3*i)*Math.sin((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.cos((2*Math.PI*i*0.02));
                z=iScale*(i*9-i*3*i)*Math.tan((2*Math.PI*i*0.02));
        }else if(iMode==45.0) { //trigdacos6
                x=iScale*(i*6-i*3*i)*Math.sin((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.tan((2*Math.PI*i*0.02));
                z=iScale*(i*9-i*3*i)*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==46.0) {
                x=iScale*(i*6-i*3*i)*Math.tan((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.tan((2*Math.PI*i*0.02));
                z=iScale*(i*9-i*3*i)*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==47.0) {
                x=iScale*(i*9-i*3*i)*Math.cos((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.tan((2*Math.PI*i*0.02));
                z=iScale*(i*9-i*3*i)*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==48.0) {
                x=iScale*(i*9-i*3*i)*Math.sin((2*Math.PI*i*0.02));
                y=iScale*i*count*Math.tan((2*Math.PI*i*0.02));
                z=iScale*(i*9-i*3*i)*Math.tan((2*Math.PI*i*0.02));
        }else if(iMode==49.0) {
                x=iScale*(i*9-i*3*i)*Math.sin((2*Math.PI*i*0.02));
                y=iScale*(i*9-i*3*i)*Math.tan((2*Math.PI*i*0.02));
                z=iScale*(i*9-i*3*i)*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==50.0) {
                x=iScale*(i*9-i*3*i)*Math.tan((2*Math.PI*i*0.02));
                y=iScale*(i*9-i*3*i)*Math.tan((2*Math.PI*i*0.02));
                z=iScale*(i*9-i*3*i)*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==51.0) {
                x=iScale*(i*i*i-i*3*i+i*9)*Math.tan((2*Math.PI*i*0.02));
                y=iScale*(i*9-i*3*i)*Math.sin((2*Math.PI*i*0.02));
                z=iScale*(i*9-i*3*i)*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==53.0) { //trigdcot2
                x=iScale*i;
                y=iScale*10*Math.sin((2*Math.PI*i*0.02));
                z=iScale*10*Math.cos((2*Math.PI*i*0.02)) ;
        }else if(iMode==55.0) { //trigdcot3
                x=iScale*i;
                y=iScale*10*Math.sin((2*Math.PI*i*0.02));
                z=iScale*10*Math.tan((2*Math.PI*i*0.02)) ;
        }else if(iMode==56.0) { //trigdcot4
                x=iScale*i;
                y=iScale*10*Math.cos((2*Math.PI*i*0.02));
                z=iScale*10*Math.tan((2*Math.PI*i*0.02)) ;
        }else if(iMode==57.0) { //trigdcot5
                x=iScale*i;
                y=iScale*10*Math.tan((2*Math.PI*i*0.02));
                z=iScale*10*Math.tan((2*Math.PI*i*0.02)) ;
        }else if(iMode==54.0) { //trigcomet1
                x=iScale*i*Math.cos((2*Math.PI*i*0.02));
                y=iScale*100*Math.tan((2*Math.PI*i*0.02)) ;
                z=iScale*100*Math.cos((2*Math.PI*i*0.02));
        }else if(iMode==52.0) { //trigdcot1
                x=iScale*i;
                y=iScale*10*(Math.sin((2*Math.PI*i*0.02))+Math.tan((2*Math.PI*i*0.02)));
                z=iScale*10*Math.cos((2*Math.PI*i*0.02)) ;
        }else if(iMode==58.0) {
                x=iScale*i;
                y=iScale*10*(Math.sin((2*Math.PI*i*0.02))+.3*Math.tan((2*Math.PI*i*0.02)));
                z=iScale*10*Math.cos((2*Math.PI*i*0.02)) ;
        }else if(iMode==59.0) { //trigdedaed
                x=iScale*i;
                // Math.sin(0) is 0 and Math.cos(0) is 1, so only z gets the offset of 3 before
                // scaling by 100*iScale; for example iScale = 1 and i = 0 give y = 0 and z = 400.
                y=iScale*100*(Math.sin((2*Math.PI*i/count))+3*Math.sin((0)));
                z=iScale*100*(Math.cos((2*Math.PI*i/count))+3*Math.cos((0))) ;
        }else if(iMode==60.0) { //trigdtacanaed
                x=iScale*i;
                // Here the offset moves to y, since cos(0) adds 3 to the sine and tan(0) adds
                // nothing to z; for example iScale = 1 and i = 0 give y = 300 and z = 100.
                y=iScale*100*(Math.sin((2*Math.PI*i/count))+3*Math.cos((0)));
                z=iScale*100*(Math.cos((2*Math.PI*i/count))+3*Math.tan((0))) ;
        }else if(iMode==61.0) { //trigdsidash1
                x=iScale*i;
                y=iScale*100*(Math.sin((2*Math.PI*i/count))+3*Math.sin((0)));
                z=iScale*100*Math.cos((2*Math.PI*i/count)) ;
        }else if(iMode==62.0) { //trigdsidash
                x=iScale*i;
                y=iScale*10*Math.sin((2*Math.PI*i*0.02));
                z=iScale*10*Math.cos((2*Math.PI*i*0.02)) ;
        }
        //mask is indexed per generated point, not per step of i
        if(dotMask[dotLoop]) {
          // Writing row dotPt throws once more than capacity samples have passed the mask; a false
          // entry skips this block and leaves dotPt unchanged.
          points[dotPt][0] = (float) y; //stored as y, z, x
          points[dotPt][1] = (float) z;
          points[dotPt][2] = (float) x;
          dotPt++;
        }
        // Advances for every sample, kept or not, so after the loop it equals the number of
        // passes.
        dotLoop++;
      }
		// Sized by kept points only, so it can be shorter than three times count, and it is empty
		// when the mask keeps nothing.
		vertices = new short[dotPt * 3]; // 3 coords per vertex
      for (int i = 0, f = 0; i<dotPt; i++){
        // The float-to-short cast first narrows to int, truncating toward zero, turning NaN into 0
        // and clamping huge values, then keeps the low 16 bits, so values outside -32768 to 32767
        // wrap: 40000.0f becomes -25536 and positive infinity becomes -1. f walks the flat array
        // three slots per point.
        vertices[f]=(short)points[i][0];  f++;//point
        vertices[f]=(short)points[i][1];  f++;
        vertices[f]=(short)points[i][2];  f++;
      }

		// Relies on texelLength and texels already being set above; its length follows count, not
		// dotPt, so samples dropped by the mask still get an 8-byte group.
		fillTexels();
    } //end constructor


	//fills each group of 8 bytes with 0,0,1,0,0,1,1,1
	private final void fillTexels() {
	    	// texelLength is count<<3, always a multiple of 8, and i stays a multiple of 8 below
	    	// it, so each i+k guard here holds; they only change the result if texelLength is ever
	    	// not a multiple of 8.
	    	for(int i = 0; i < texelLength; i+=8){
    		if(i < texelLength) {
    			texels[i] = 0;		//U1
    		}
    		if((i + 1) < texelLength) {
    			texels[i+1] = 0; 	//U2
    		}
    		if((i + 2) < texelLength) {
    			texels[i+2] = 1;		//U3
    		}
    		if((i + 3) < texelLength) {
    			texels[i+3] = 0;		//V1
    		}
    		if((i + 4) < texelLength) {
    			texels[i+4] = 0;		//V2
    		}
    		if((i + 5) < texelLength) {
    			texels[i+5] = 1;		//V3
    		}
    		if((i + 6) < texelLength) {
    			texels[i+6] = 1;
    		}
    		if((i + 7) < texelLength) {
    			texels[i+7] = 1;
    		}
	    	}
	}

	/**
	 * Returns the internal array itself, so changes a caller makes are seen by later calls; its
	 * length is count times 8.
	 */
	public byte[] getTexels() {
		return texels;
	}

	/**
	 * Also the internal array, holding three shorts per kept point in y, z, x order.
	 */
	public short[] getVertices() {
		return vertices;
	}

} //end class
