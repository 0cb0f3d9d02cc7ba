/*
 * Turns a track description into an OpenGL ES 1 scene. The constructor gets a centre line in one
 * of two ways: by tracing a drawn line in a map bitmap and smoothing it with Catmull-Rom splines,
 * or as a straight run for the gold race. From that line it derives per-point direction, side
 * vectors, headings and running distance, and builds the road, tree, tunnel, ad, goal and arrow
 * meshes. Items are placed separately by addItems into mItemCollision, keyed by path-point index,
 * using either the colours loadPath stored in the static sItemIndex or a fixed coin pattern.
 * drawSelf renders only a window of points around the car's position, and onGetItemWithIndex and
 * onGoldRunToCar let the game consume or attract items by key and list position.
 */
package com.bn.gogogo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Per-point arrays share one indexing scheme: point i sits at [2i] (x) and [2i+1] (z) in mPath,
 * mFront and mLeft, and at [i] in mAngle, mDist and mTreeList.
 */
public class Track {
    /**
     * World units per map-bitmap pixel; loadPath scales traced pixel coordinates by this, so a
     * straight pixel step is 150 units and a diagonal one about 212.
     */
    public static float unit_length = 150.0f;
    /**
     * Spline samples generated per traced pixel, so map pixel k corresponds to path point k*20;
     * tunnel indices are multiplied by this, and addNormalItems uses the same factor as a literal
     * 20.
     */
    public static int unit_count = 20;
    /**
     * Number of path points behind the car's position where the drawn window starts.
     */
    public static int near_length = 60;
    /**
     * Length of the drawn window in path points, counted from its start.
     */
    public static int far_length = 300;
    
    // 解析地图得到的道具颜色值，按路径点索引存放
    static CopyOnWriteMap<Integer,Integer> sItemIndex = new CopyOnWriteMap<Integer,Integer>();
    /**
     * Flat list of tunnel start/end path indices in pairs, start at even positions and end at odd
     * ones; loadPath drops an unmatched last entry so the size stays even.
     */
    static ArrayList<Integer> sTunnels = new ArrayList<Integer>();
    /**
     * Full road width in world units; the goal spans half of it to each side, and item lanes sit a
     * fifth of it (48 units) off centre.
     */
    float mRoadWidth = 240;
    /**
     * Road distance covered by one repeat of a road texture along its s coordinate.
     */
    float mTexWidth = 20;
    ArrayList<Tunnel> mTunnels = new ArrayList<Tunnel>();
    
    
    // 在Track 中添加的物体
    CopyOnWriteMap<Integer,CopyOnWriteArrayList<ItemIndex>> mItemCollision = new CopyOnWriteMap<Integer,CopyOnWriteArrayList<ItemIndex>>();
    
    /**
     * Centre-line points as x,z pairs; in the gold race this is the straight run from getGoldPath.
     */
    float[] mPath;
    /**
     * Unit side vectors per point: the normalised sum of the previous and current segment
     * directions turned by (x,y) to (y,-x), so at a corner the vector bisects the two segments.
     */
    float[] mLeft;
    /**
     * Unit direction from each point to the next; the last point points back to point 0.
     */
    float[] mFront;
    /**
     * Signed side offset of a tree per point; 0 means no tree, and the sign picks the side of the
     * road.
     */
    float[] mTreeList;
    /**
     * Number of points, mPath.length / 2.
     */
    int mCount;
    /**
     * Points used for road models, ads and the draw window; in the gold race it is one less than
     * mCount, so the closing segment from the last point back to the origin is never built or
     * drawn.
     */
    int mCount2;
    /**
     * Heading of each segment in degrees; there are mCount+1 entries, and the last repeats the
     * first.
     */
    float[] mAngle;
    /**
     * Running road distance: mDist[i] is the length from point 0 to point i, and mDist[mCount] is
     * the whole loop including the closing segment.
     */
    float[] mDist;
    float mRoadLength;
    /**
     * Trees can stand only at points whose index is a multiple of this.
     */
    int mTreePitch;
    float mTreeStart;
    /**
     * Tree height gained per unit of side distance, taken from the track info as (y2-y1)/(x2-x1).
     */
    float mTreeAsc;
    Model[] mModels;
    Tree[] mTree;
    
    /**
     * Trail strips created by createDash; drawSelf draws each one whose start or end point lies in
     * the visible window.
     */
    ArrayList<Dash> mDash;
    boolean mDashing;
    int mDashTexID;
    Goal mGoal;
    /**
     * Created only in challenge mode; it stays null otherwise, and drawSelf checks for that.
     */
    DrawModel mTitle;
    float mTitleX, mTitleY, mTitleZ;
    Ads mAds;
    
    boolean mIsGoldRace;
    /**
     * When set, the next drawSelf clears the flag and rebuilds all items after that frame's
     * drawing, on the rendering thread.
     */
    public boolean mbGoldRaceAddItemFlag = false;
    
    // 道具标志箭头
    DrawPic mArrow;
    
    // 仅在挑战赛中显示
    public boolean mbShowZbsTitle = true;
    
    /**
     * Order matters here. The path is loaded first because loading also refills the static
     * sItemIndex and sTunnels that the tree and tunnel steps read. mFront, mLeft, mAngle and mDist
     * must be filled before any Model, Goal, Ad or Tunnel is built from them. No items are placed
     * here; addItems has to be called afterwards.
     */
    public Track(GL10 gl, DataManager.TrackInfo ti) {
        mIsGoldRace = ti.IsGoldRace;
        
        float[] path = null;
        if (mIsGoldRace ) {
            path = getGoldPath();
        } else {
            // Looks up the map bitmap by its drawable name in this package; getIdentifier returns
            // 0 when the name is not found.
            int mapID = DataManager.getInstance().getRes().getIdentifier(ti.Map, "drawable", "com.bn.gogogo");
            path = loadPath(BitmapFactory.decodeStream(DataManager.getInstance().getRes().openRawResource(mapID)));
        }
        // Items from a previous layout are dropped; new ones come only from addItems.
        mItemCollision.clear();
        
    	mPath = path;
    	mLeft = new float[path.length];
    	mFront = new float[path.length];
    	mTreeList = new float[path.length];
    	mCount = path.length / 2;
    	mCount2 = mCount - (ti.IsGoldRace?1:0);
		mAngle = new float[mCount + 1];
		mDist = new float[mCount + 1];
		mDist[0] = 0;
		mRoadLength = 0;
		
		// load params
		mTreePitch = ti.Tree.Pitch;
		mTreeStart = ti.Tree.x1;
		float treeRange = ti.Tree.x2 - ti.Tree.x1;
		mTreeAsc = (ti.Tree.y2 - ti.Tree.y1) / treeRange;
		
		// calc front vectors
    	int i;
		// Segment i-1 runs from point i-1 to point i mod mCount, so the final pass closes the loop
		// back to point 0.
		for (i = 1; i < mCount + 1; i++) {
			int off1 = (i - 1) * 2;
			int off2 = i % mCount * 2;
			
			float x = path[off2] - path[off1];
			float y = path[off2+1] - path[off1+1];
			float l = (float)Math.sqrt(x * x + y * y);
			
			x /= l;
			y /= l;
			
			// asin of the x component lies in -90..90; when the segment points toward negative y,
			// the angle is mirrored into the back half. For direction (0.6,-0.8), asin gives 36.87
			// and the result is 180-36.87 = 143.13, so headings cover -180..180, measured from +y
			// toward +x.
			float angle = (float)Math.toDegrees(Math.asin(x));
			if (y < 0) {
				angle = (angle<0?-1:1) * 180 - angle;
			}

			mAngle[i-1] = angle;
			mFront[off1] = x;
			mFront[off1+1] = y;
			
			mRoadLength += l;
			mDist[i] = mRoadLength;
		}
		// Repeats the first heading so a lookup at index mCount, on the closing wrap, stays in
		// range.
		mAngle[mCount] = mAngle[0];
		
		// calc left vectors
		int tStart =  mCount, tEnd = sTunnels.isEmpty()?mCount:-1;
		int j = 0;
		for (i = 0; i < mCount; i++) {
		    // Moves to the next pair once i passes the current end; after the last pair the bounds
		    // stay on it.
		    while (i > tEnd && j < sTunnels.size()) {
		        tStart =  sTunnels.get(j++);
		        tEnd = sTunnels.get(j++);
		    }
		    
			// Point 0 takes the closing segment, mCount-1, as its previous segment.
			int off1 = (i==0? mCount-1 : i-1) * 2;
			int off2 = i * 2;
			float x = mFront[off2+1] + mFront[off1+1];
			float y = -(mFront[off2] + mFront[off1]);
			float l = (float)Math.sqrt(x * x + y * y);
			
			mLeft[off2] = x / l;
			mLeft[off2+1] = y / l;
			
			// No tree inside a tunnel range or off the pitch grid; otherwise a random distance in
			// [x1, x2) beyond the road edge, on a random side.
			if (i >= tStart && i <= tEnd || 
					i % ti.Tree.Pitch != 0) {
				mTreeList[i] = 0;
			} else {
				float f = mTreeStart + (float)Math.random() * treeRange;
				mTreeList[i] = (Math.random() < 0.5 ? 1 : -1) * f;
			}
		}
    	
		// create parts
		mModels = new Model[ti.vPart.size()];
		// Each part becomes one Model covering points 0 to mCount2-1.
		for (i=0; i<ti.vPart.size(); i++) {
			DataManager.Part part = ti.vPart.get(i);
			mModels[i] = new Model(gl, part);
		}
		
		// create trees
		ArrayList<String> texs = ti.Tree.Texs;
		mTree = new Tree[texs.size()];
		for (i=0; i<texs.size(); i++) {
			mTree[i] = new Tree();
			mTree[i].setTexture(DataManager.createTextureId(gl, texs.get(i)));
		}
		
		// create dash
		mDash = new ArrayList<Dash>();
		mDashing = false;
		mDashTexID = DataManager.createTextureId(gl, "car_trace_left");
		
		// create goal
		if (!mIsGoldRace) {
		    // Three goal stripes starting at point 0; see Goal for their layout.
		    mGoal = new Goal(0, 3);
		    mGoal.setTexture(DataManager.createTextureId(gl, "car_goal"));
		}
		
		// title
		if (DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_CHALLENGE) {
		    mTitle = DataManager.createModel("title01.obj");
		    mTitle.setTexture(DataManager.createTextureId(gl, "title01"));
		    mTitleX = mPath[0] + mFront[0] * 60;
		    mTitleY = 0;
		    mTitleZ = mPath[1] + mFront[1] *  60;
		}
		
		// ad
		mAds = new Ads(gl, ti.vPart.get(1), 200);
		
		// arrow
		mArrow = new DrawPic(100,150);
		mArrow.setTexture(DataManager.createTextureId(gl, "grren_arrow"));
		
		// create tunnels
		for(i=0;i< sTunnels.size(); i+=2) {
		    int st = sTunnels.get(i);
		    int ed = sTunnels.get(i+1);
		    Tunnel t = new Tunnel(gl, st, ed - st + 1);
		    mTunnels.add(t);
		}
    }
    
    /**
     * Uniform Catmull-Rom interpolation between v[1] and v[2], with v[0] and v[3] shaping the
     * tangents; only the first four entries are read. At t=0 the bracket reduces to 2b, which
     * halves to v[1]; at t=1 the a, b and d terms cancel and leave v[2].
     */
    public static Vector2 CRSpline(Vector2[] v, float t) {
        Vector2 a = v[0];
        Vector2 b = v[1];
        Vector2 c = v[2];
        Vector2 d = v[3];
        float t3 = t*t*t;
        float t2 = t*t;
        float x = ((-a.x + 3*(b.x-c.x) + d.x)*t3 + (2*a.x-5*b.x+4*c.x-d.x)*t2 + (-a.x+c.x)*t + 2*b.x)*0.5f;
        float y = ((-a.y + 3*(b.y-c.y) + d.y)*t3 + (2*a.y-5*b.y+4*c.y-d.y)*t2 + (-a.y+c.y)*t + 2*b.y)*0.5f;
        return new Vector2(x,y);
    }
    
    /**
     * Traces a one-pixel line drawn on a white background, starting at the first pure red pixel in
     * row order, then smooths the traced pixels into unit_count spline samples per pixel. It also
     * refills the static sItemIndex and sTunnels from the colours along the line, so it must run
     * before addNormalItems and before the Track constructor reads sTunnels.
     */
    public static float[] loadPath(Bitmap bmp) {
        sItemIndex.clear();
        sTunnels.clear();
        
        Log.d("","go:path 1");
    	int w = bmp.getWidth();
    	int h = bmp.getHeight();
    	
    	int start_x = -1, start_y = -1;
    	
    	// find start point
    	for (int j=0; j<h && start_x == -1; j++) {
    		for (int i=0; i<w; i++) {
    			// Row-major scan; the outer loop stops once a start pixel has been found.
    			if (bmp.getPixel(i, j) == 0xffff0000) {
    				start_x = i; start_y = j;
    				break;
    			}
    		}
    	}
    	
    	Log.d("","go:path 2 "+start_x+" "+start_y);
    	
    	// Eight neighbour steps in clockwise order (bitmap y grows downward), starting to the
    	// right, so an index change of one is a 45-degree turn.
    	int dir[][] = new int[][] {{1,0},{1,1},{0,1},{-1,1},{-1,0},{-1,-1},{0,-1},{1,-1}};
    	
    	// find tracking points
    	int x = start_x;
    	int y =  start_y;
    	// Direction of the last step; starting at 0 makes the first search prefer the pixel to the
    	// right.
    	int pre = 0;
    	
    	ArrayList<Vector2> vPath = new ArrayList<Vector2>();
    	while(true) {
    	    vPath.add(new Vector2(x*unit_length, y*unit_length)); // 根据设定的长度乘以点数
    	    
    	    // Candidates in order of preference: straight on, then 45-degree turns, then 90-degree
    	    // turns. Reversal (pre+4) is never among them, so the trace cannot step straight back
    	    // onto the pixel it came from.
    	    int[] front = {pre, pre+1, pre-1, pre+2, pre-2};
    	    boolean bLoop = false;
    	    for (int i=0; i < front.length; i++) {
    	        int idx = front[i];
    	        // Wraps candidate indices into 0..7; with pre 7, candidate 8 becomes 0 and 9
    	        // becomes 1.
    	        if (idx < 0) {
    	            idx += dir.length;
    	        } else if (idx >= dir.length) {
    	            idx -= dir.length;
    	        }
    	        
        		int x1 = x + dir[idx][0];
        		int y1 = y + dir[idx][1];
        		
        		// Any non-white pixel counts as track. getPixel throws for coordinates outside the
        		// bitmap, so the drawn line needs at least one pixel of margin.
        		int c = bmp.getPixel(x1, y1);
        		if (c == 0xffffffff) {
        		    continue;
        		}
        		
        		x = x1;
        		y = y1;
        		pre = idx;
        		bLoop = true;
        		// 非黑、非红的像素记录为道具点
        		if (c != 0xff000000 && c != 0xffff0000) {
        			// vPath.size() is the index the new pixel receives when the next pass adds it
        			// at the top of the loop.
        			sItemIndex.put(vPath.size(), c);
                }
        		// 绿色分量为 0x77 的像素标记隧道的起止点
        		if ((c>>8 & 0xff) == 0x77) {
        		    // Stored in spline-sample units, pixel index times unit_count: pixel 12
        		    // becomes path point 240.
        		    sTunnels.add(vPath.size() * unit_count );
        		}
        		break;
    	    }
    	    
    		// Stops on returning to the start pixel, which is therefore not added twice, or at a
    		// dead end where every candidate is white.
    		if (x == start_x && y == start_y || !bLoop) {
    			break;
    		}
    	}
    	
    	if (sTunnels.size() % 2 == 1) {
    	    sTunnels.remove(sTunnels.size() - 1);
    	}
    	
    	int count = vPath.size();
    	ArrayList<Integer> vKey = new ArrayList<Integer>();
    	    	
    	Vector2 vt1 = new Vector2(0,0), vt2 = new Vector2(0,0);
    	// Marks corner pixels. vt1 is a running average of recent step directions, and a step
    	// whose direction differs from it by more than 45 degrees (dot below cos 45, about 0.7071)
    	// makes the previous pixel a key. Pass count uses the closing step from the last pixel
    	// back to pixel 0, and pixel 0 is always the first key.
    	for(int i=0;i< count+ 1; i++) {
    	    if (i == 0) {
    	        vKey.add(i);
            } else {
                Vector2 v1 = vPath.get(i-1);
                Vector2 v2 = vPath.get(i % count);
                vt2.set(v2.x-v1.x, v2.y-v1.y);
                vt2.normalize();
                if (i == 1) {
                    vt1.set(vt2);
                } else if (vt2.dot(vt1) < ((float)Math.sqrt(2) / 2.0f)) {
                    vKey.add(i-1);
                    vt1.set(vt2);
                } else {
                    vt1.add(vt2);
                    vt1.normalize();
                }
            }
        }
    	// Pads the key list for four-point windows. After these three steps it reads [last key, 0,
    	// k1, ..., last key, 0, k1], so every key segment, including the closing one from the last
    	// key back to 0, has a neighbour on each side.
    	vKey.add(vKey.get(0));
    	vKey.add(vKey.get(1));
    	vKey.add(0, vKey.get(vKey.size() - 3));
        
    	int n = unit_count;
    	// Each traced pixel yields unit_count samples; the key segments together span all count
    	// pixels, so the array is filled exactly.
    	float[] path = new float[count*n*2]; 
    	int pos =  0;
    	int N = 4;
    	int[] idx = new int[N];
    	Vector2[] vp = new Vector2[N];
        int tmp = 0;
    	for(int i=0;i< vKey.size() - N + 1; i++) {
    	    for (int j=0; j<N; j++) {
                idx[j] = vKey.get(i+j);
                vp[j] = vPath.get(idx[j]);
            }
    	    // Sample count for the key segment from idx[1] to idx[2], wrapped by count for the
    	    // closing segment: keys 30 and 0 on a 40-pixel loop give (0-30+40)%40*20 = 200
    	    // samples.
    	    int cnt = (idx[2] - idx[1] + count) % count * n;
    	    for (int j=0; j<cnt; j++) {
    	        // t runs from 0 up to, but not including, 1, so each key point is emitted once, as
    	        // the first sample of its own segment.
    	        Vector2 p = CRSpline(vp, j/(float)cnt);
    	        path[pos++] = p.x;
                path[pos++] = p.y;
                tmp++;
    	    }
    	}
        
    	Log.d("","go:path 3 "+path.length/2+" "+tmp);
    	return path;
    }
    
    /**
     * Builds a straight gold-race path along +x with the same 7.5-unit spacing as a traced path
     * (150/20): 15300/7.5 gives 2040 points from x=0 to x=15292.5, all at z=0. It clears the
     * static item and tunnel lists, so no tunnels or map items come with it.
     */
    public float[]  getGoldPath() {
        sItemIndex.clear();
        sTunnels.clear();
        
        float l = unit_length / unit_count;
        float path_length = 15300;
        int count = (int)(path_length / l);
        float x = 0;
        float y = 0;
        float[] path = new float[count*2];
        int pos = 0;
        for(int i=0;i< count; i++) {
            path[pos++] = x;
            path[pos++] = y;
            x += l;
        }
        return path;
    }
    
    /**
     * Each trail gets the shared trail texture and is kept in mDash so drawSelf draws it; the
     * caller feeds it points through Dash.add.
     */
    public Dash createDash() {
    	Dash d = new Dash();
    	d.setTexture(mDashTexID);
    	mDash.add(d);
    	return d;
    }
    
    /**
     * Replaces every item. It must run after construction, and drawSelf calls it again when
     * mbGoldRaceAddItemFlag is set.
     */
    public void addItems() {
        mItemCollision.clear();
        
        if (mIsGoldRace) {
            addGoldItems();
        } else {
            addNormalItems();
        }
    }
    
    /**
     * Lays out coin rows every 20 points from point 100 to the end, across five lanes at side
     * offsets 80 to -80 along (-front.y, front.x), then adds six speed strips.
     */
    public void addGoldItems() {
        // 金币阵列，每行间隔 20
        float[] w = new float[] {80, 40, 0, -40, -80};
        int[] pitch = new int[] {4, 2, 1, 2, 4};
        int soff = 100;
        int count = mCount-200; 
        // With the 2040-point gold path, count is 1840, so the strips sit at points 820, 824, 828
        // and 1740, 1744, 1748.
        int[] spd = new int[]{
            count / 2 - soff,
            count / 2 - soff + 4,
            count / 2 - soff + 8,
            count - soff,
            count - soff + 4,
            count - soff + 8,
        };
        
        for(int i=soff,n=0,k=0; i<mCount; i+=20) {

            
            int off = i * 2;
            CopyOnWriteArrayList<ItemIndex> v = new CopyOnWriteArrayList<ItemIndex>();
            for (int j=0; j<w.length; j++) {
                int t = (j+k)%pitch.length;
                // Lane j gets a coin when j+n is a multiple of pitch[(j+k)%5]; n counts rows, and
                // k steps every 20 rows to shift the pattern. Row n=0, k=0 fills lanes 80, 0 and
                // -80, and row n=1 fills 40, 0 and -40; the lane that meets the pitch-1 entry gets
                // a coin in every row.
                if ((j+n) % pitch[t] == 0) {
                    ItemIndex idx = new ItemIndex();
                    idx.item = Item.itemWithType(Item.ITEM_GOLD);
                    idx.item.mX = mPath[off] - mFront[off+1]*w[j];
                    idx.item.mZ = mPath[off+1] + mFront[off]*w[j];
                    idx.item.mRoadAngle = mAngle[i];
                    v.add(idx);
                }
            }
            if (!v.isEmpty()) {
                mItemCollision.put(i, v); 
            }
            n++;
            if (n % 20 == 0){
                k++;
            }
        }
        
        // 在固定位置加入加速带，每组的第一个带箭头标志
        for(int i=0,n,off; i < spd.length; i++) {
            n = spd[i];
            off = n * 2;
            // The first strip group goes in lane 40 and the second in lane -40.
            int j = i < spd.length/2 ? 1 : 3;
            
            CopyOnWriteArrayList<ItemIndex> v;
            // Points 820 and 1740 fall on coin rows (100 plus a multiple of 20), so those strips
            // join the existing coin list instead of replacing it.
            if (mItemCollision.containsKey(n)) {
                v = mItemCollision.get(n);
            } else {
                v = new CopyOnWriteArrayList<ItemIndex>();
            }
            
            ItemIndex idx = new ItemIndex();
            idx.item = Item.itemWithType(Item.ITEM_SPEED);
            idx.item.mX = mPath[off] - mFront[off+1]*w[j];
            idx.item.mZ = mPath[off+1] + mFront[off]*w[j];
            idx.item.mRoadAngle = mAngle[n];
            // Only the first strip of each group (i = 0 and i = 3) gets the arrow mark.
            idx.mark = (i%(spd.length/2) == 0 ) ? 1 : 0;
            v.add(idx);
            
                
            mItemCollision.put(n, v);
        }
    }
    
    /**
     * Turns each colour stored by loadPath into items. The red, green and blue bytes drive lanes
     * 1, 2 and 3 of getPosFromIndexAndType, and the pixel index is multiplied by 20 to reach its
     * spline point.
     */
    public void addNormalItems() {
        // 加入每段道具，每个颜色分量对应一条道
        Iterator<Map.Entry<Integer, Integer>> iter = sItemIndex.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Integer> entry = iter.next();
            int index = entry.getKey();
            int val = entry.getValue();
            CopyOnWriteArrayList<ItemIndex> vList = new CopyOnWriteArrayList<ItemIndex>(); 
        
            int[] values = new int[] {(val>>16)&0xff,(val>> 8)&0xff,val&0xff};
            
            int[] wayType = new int[] {1,2,3};
            
            Vector2 vPos = new Vector2();
            Vector2 vPos2 = new Vector2();
            
            for(int i=0;i<3;i++) {
                vPos = getPosFromIndexAndType(index * 20,wayType[i]);
                int j,indexTemp; 
                switch(values[i]) {
                    case 0xdd: // 加真气弹（仅经典模式）
                        if (DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_CLASSIC) {
                            ItemIndex temp = new ItemIndex();
                            Item item = Item.itemWithType(Item.ITEM_ROCK);
                            item.mX = vPos.x;
                            item.mZ = vPos.y;
                            temp.item = item;
                            vList.add(temp);
                        }
                        break;
                    case 0xbb: // 加宝箱
                        ItemIndex temp = new ItemIndex();
                        Item item = Item.itemWithType(Item.ITEM_BOX);
                        item.mX = vPos.x;
                        item.mZ = vPos.y;
                        temp.item = item;
                        vList.add(temp);
                        break;
                    // A speed strip at the pixel's point, plus two more 4 and 8 points later. The
                    // same two-item list is stored under both follow-up keys, and the first
                    // follow-up carries the arrow mark.
                    case 0xcc: // 加速带，后面再跟两个
                        temp = new ItemIndex();
                        item = Item.itemWithType(Item.ITEM_SPEED);
                        item.mX = vPos.x;
                        item.mZ = vPos.y;
                        item.mRoadAngle = mAngle[index * 20];
                        temp.item = item;
                        vList.add(temp);
                        CopyOnWriteArrayList<ItemIndex> vList2 = new CopyOnWriteArrayList<ItemIndex>(); 
                        for (j=0;j<2;j++) {
                            temp = new ItemIndex();
                            item = Item.itemWithType(Item.ITEM_SPEED);
                            indexTemp = index * 20 + (j+1)*4;
                            vPos2 = getPosFromIndexAndType(indexTemp,wayType[i]);
                            item.mX = vPos2.x;
                            item.mZ = vPos2.y;
                            item.mRoadAngle = mAngle[indexTemp];
                            temp.item = item;
                            if (j==0) {
                                temp.mark = 1; 
                            }
                            vList2.add(temp);
                            mItemCollision.put(indexTemp, vList2);
                        }
                        break;
                    // A coin at the pixel's point, plus five more in 12-point steps (12 to 60
                    // points further on); one shared list of those five is stored under each of
                    // the five keys.
                    case 0xaa: // 加金币，后面再跟一排5个
                        item = Item.itemWithType(Item.ITEM_GOLD);
                        item.mX = vPos.x;
                        item.mZ = vPos.y;
                        temp = new ItemIndex();
                        temp.item = item;
                        vList.add(temp);
                        
                        CopyOnWriteArrayList<ItemIndex> vList3 = new CopyOnWriteArrayList<ItemIndex>(); 
                        for (j=0; j<5; j++) {
                            temp = new ItemIndex();
                            item = Item.itemWithType(Item.ITEM_GOLD);
                            indexTemp = index * 20 + (j+1)*12;
                            vPos2 = getPosFromIndexAndType(indexTemp,wayType[i]);
                            item.mX = vPos2.x;
                            item.mZ = vPos2.y;
                            temp.item= item;
                            vList3.add(temp);
                            mItemCollision.put(indexTemp, vList3);
                        }
                        break;
                    case 0xee: // 加保护罩（仅经典模式）
                        if (DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_CLASSIC) {
                            temp = new ItemIndex();
                            item = Item.itemWithType(Item.ITEM_COVER);
                            item.mX = vPos.x;
                            item.mZ = vPos.y;
                            temp.item = item;
                            vList.add(temp);
                        }
                        break;
                    default:
                        break;
                }
            }    
            // Stored last, so it replaces any list an earlier entry's follow-ups put at this key;
            // channels that match no case add nothing.
            if (vList.size() >0 ) {
                mItemCollision.put(index * 20,vList);
            }
        }
    }
    
    /**
     * Lane position at path point index. Type 2 is the centre; type 1 is offset by mRoadWidth/5
     * (48 units) along (front.y, -front.x), the same side as mLeft; type 3 is the same distance
     * the other way. For front (1,0) at (100,0), type 1 gives (100,-48). Any other type returns
     * (0,0).
     */
    public Vector2 getPosFromIndexAndType(int index, int type) {
        float fy = -mFront[index*2];
        float fx = mFront[index*2+1];
        Vector2 sRet = new Vector2();
        
        switch (type) {
        case 1:
            sRet.x =  mPath[index*2] + (mRoadWidth * fx / 5.0f);
            sRet.y =  mPath[index*2+1] + (mRoadWidth * fy / 5.0f);
            break;
        case 2:
            sRet.x = mPath[index*2];
            sRet.y = mPath[index*2+1];
            break;
        case 3:
            sRet.x = mPath[index*2] - (mRoadWidth * fx / 5.0f);
            sRet.y = mPath[index*2+1] - (mRoadWidth * fy / 5.0f);
            break;
        }
        
        return sRet;
    }
    /**
     * Pulls a coin toward the car's front. pos is the item key (path point) and index the position
     * in that key's list; missing keys, out-of-range positions and non-coin items are ignored.
     */
    public void onGoldRunToCar(int pos, int index,float carFrontX, float carFrontZ) {
        if (!mItemCollision.containsKey(pos)) {
            return;
        }
        if (index >= mItemCollision.get(pos).size()) {
            return;
        }
        ItemIndex itemIndex = mItemCollision.get(pos).get(index); 
        if (itemIndex.item.miType == Item.ITEM_GOLD) {
            itemIndex.item.runToPos(carFrontX, carFrontZ);
        }
    }
    
    /**
     * Applies the effect of the item the car touched and removes it from its list; speed strips
     * stay, so they fire again on a later pass. index is the key and index2 the list position;
     * unknown keys or positions do nothing.
     */
    public void onGetItemWithIndex(Car car, int index, int index2) {
        if (!mItemCollision.containsKey(index)) {
            return;
        }
        
        if (index2 >= mItemCollision.get(index).size()) {
            return;
        }
        
        ItemIndex itemIndex = mItemCollision.get(index).get(index2); 
        
       
                
        switch(itemIndex.item.miType) {
            case Item.ITEM_GOLD:
                // In the gold race a coin is worth that race's per-coin value; elsewhere it is
                // worth 1 and also starts the coin-gain action.
                if (DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_GOLD) {
                    DataManager.getInstance().miThisMathGainGoldNum ++;
                    DataManager.getInstance().miThisMathGainTotalGold += DataManager.getInstance().getCurrentGoldRaceOneGoldValue();
                } else {
                    DataManager.getInstance().miThisMathGainGoldNum ++;
                    DataManager.getInstance().miThisMathGainTotalGold ++;
                    GainGoldAction.addGoldActionWithNum(1);
                }
                DataManager.getInstance().onTaskAction(Const.TASK_TYPE_GAIN_GOLD);
                DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_EAT_GOLD);
                break;
            case Item.ITEM_BOX:
                GainBox.show();
                DataManager.getInstance().shake();
                DataManager.getInstance().onTaskAction(Const.TASK_TYPE_GAIN_BOX);
                DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_EAT_BOX);
                break;
            case Item.ITEM_SPEED:
                car.showAddSpeed();
                DataManager.getInstance().miThisMathFootOnAddSpeedTimes ++;
                break;
            case Item.ITEM_ROCK:
                car.launchRocker();
                DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_EAT_BOX);
                break;
            case Item.ITEM_COVER:
                car.showProtectCover();
                DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_EAT_BOX);
                break;
        }
        
        Log.d("dis", "delete item type is:"+itemIndex.item.miType);
        if (itemIndex.item.miType != Item.ITEM_SPEED ) {
            // Removal shifts later items down, so list positions held by callers for this key no
            // longer match after this call.
            mItemCollision.get(index).remove(index2);
        }
        
    }
    
    /**
     * Draws a window far_length points long, starting near_length points before position and
     * wrapped by mCount2, in two passes when it runs past the end. With mCount2 1000 and position
     * 10, st is 950 and ed is (950+300)%1001 = 249, so the passes cover points 950..999 and
     * 0..248.
     */
    public void drawSelf(GL10 gl, int position) {
    	int st,ed;
    	st = (mCount2 + position - near_length) % mCount2;
    	ed = (st + far_length) % (mCount2 + 1);
				
    	int n = st < ed ? 1 : 2;
    	
    	float f = mTreeAsc;
    	float x0 = mRoadWidth / 2;
    	
    	// Each tunnel decides for itself from position whether to draw.
    	for(int i=0; i<mTunnels.size(); i++) {
    	    mTunnels.get(i).drawSelf(gl, position);
    	}
    	
    	// draw road and scene
    	for (int i=0; i<n; i++) {
    		int count = (st < ed ? ed : mCount2) - st;
    	
    		for (int j=0; j<mModels.length; j++) {
    			mModels[j].set(st, count);
    			mModels[j].drawSelf(gl);
    		}
    		
    		// draw tree
    		gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            
    		// Trees go from the far end of the pass back toward st, so farther trees are drawn
    		// first under blending.
    		for (int j = st+count-1; j>=st; j--) {
    			float l = mTreeList[j];
    			if (l != 0) {
    				int off = j * 2;
    				
    				int i1 = l > 0 ? 1 : -1;
    				// A tree stands l beyond the road edge: its signed offset plus half the road
    				// width on the same side, along mLeft. Its height l*f*i1 equals |l| times the
    				// slope, so trees farther out sit higher.
    				float x = mPath[off] + mLeft[off] * (l + i1 * x0);
    				float z = mPath[off+1] + mLeft[off+1] * (l + i1 * x0);
    				
    				gl.glPushMatrix();
    				gl.glTranslatef(x, l * f * i1, z);
    				gl.glRotatef(mAngle[j] + 180, 0, 1, 0);
    				// Texture cycles by tree slot: with pitch 5 and three textures, point 20 uses
    				// texture (20/5)%3 = 1.
    				mTree[(j / mTreePitch) % mTree.length].drawSelf(gl);
    				gl.glPopMatrix();
    			}
    		}
    		
    		// draw dash
    		for (int j=0; j<mDash.size(); j++) {
    			Dash d = mDash.get(j);
    			if (d.start >= st && d.start < st+count || 
    					d.end >= st && d.end < st+count) {
    				d.drawSelf(gl);
    			}
    		}
    		
    		gl.glDisable(GL10.GL_BLEND);
    		
    		// The second pass of a wrapped window starts at point 0; every later use of st below
    		// sees 0.
    		st = 0;
    	}
    	
    	// draw goal
    	if (mGoal != null) {
    	    mGoal.drawSelf(gl);
    	}
    	
    	// draw ads
    	if (mAds != null) {
    		mAds.drawSelf(gl, st, ed);
    	}
    	
    	// draw title
    	if (mTitle != null && mbShowZbsTitle) {
    		gl.glPushMatrix();
    		gl.glTranslatef(mTitleX, mTitleY, mTitleZ);
    		gl.glRotatef(180 + mAngle[0], 0, 1, 0);
    		gl.glScalef(5, 5, 5);
    		mTitle.drawSelf(gl);
    		gl.glPopMatrix();
    	}
    	
    	// 画道具
    	synchronized (Const.lock) {
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            Iterator<Map.Entry<Integer, CopyOnWriteArrayList<ItemIndex>>> iter = mItemCollision.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, CopyOnWriteArrayList<ItemIndex>> entry = iter.next();
                CopyOnWriteArrayList<ItemIndex> val = entry.getValue();
                for(int i=0;i<val.size();i++ ) {
                    if (val.get(i).item.getIsWaitingDel()) {// 如果等待删除，则从数组中删除
                        // remove shifts the list, so the item that moves into slot i is skipped
                        // until the next frame.
                        val.remove(i);
                        if (DataManager.getInstance().mbCurrentGameType == DataManager.GAME_TYPE_GOLD) {
                            DataManager.getInstance().miThisMathGainGoldNum ++;
                            DataManager.getInstance().miThisMathGainTotalGold += DataManager.getInstance().getCurrentGoldRaceOneGoldValue();
                            DataManager.getInstance().onTaskAction(Const.TASK_TYPE_GAIN_GOLD);
                            DataManager.getInstance().playSoundWithFlag(MainActivity.SOUND_VOICE_EAT_GOLD);
                        }
                    } else {
                        ItemIndex ti = val.get(i);
                        if (ti.mark == 1) {
                            gl.glPushMatrix();
                            // The arrow for a marked item floats 60 units up, turned to the road
                            // heading.
                            gl.glTranslatef(ti.item.mX, 60, ti.item.mZ);
                            gl.glRotatef(ti.item.mRoadAngle, 0, 1, 0);
                            mArrow.drawSelf(gl);
                            gl.glPopMatrix();
                        }
                        ti.item.draw(gl);
                    }
                }
            }
            gl.glDisable(GL10.GL_BLEND);
    	}
    	
    	// Rebuilding after the item loop keeps mItemCollision from being cleared while this frame
    	// iterates it.
    	if(mbGoldRaceAddItemFlag) {
    	    mbGoldRaceAddItemFlag = false;
    	    addItems();
    	}
    }
    
    /**
     * True when the front vector at idx has a negative dot product with the point mPath[idx] +
     * (x0, y0); the expression expands to -(fx*(px+x0) + fz*(pz+y0)).
     */
    public boolean check(int x0, int y0, int idx) {
		int off = idx * 2;
		
		float x = -(mPath[off+1] + y0);
		float y = mPath[off] + x0;
		return mFront[off+1] * x - mFront[off] * y > 0;
    }
    
    /**
     * Ground trail built incrementally as a strip of vertex pairs. add appends to the lists and
     * drawSelf copies them into GL buffers, both under lock, so the lists are not read while being
     * appended.
     */
    public class Dash extends DrawObj {
    	Object lock = new Object();
    	ArrayList<Float> mV = new ArrayList<Float>();
    	ArrayList<Float> mT = new ArrayList<Float>();
    	ArrayList<Short> mIdc = new ArrayList<Short>();
    	boolean mDirty = false;
    	/**
    	 * Last point added; -1 until the first add.
    	 */
    	int mPos = -1;
		/**
		 * Half width of the trail across the road.
		 */
		float dw = 10;
		float mStartOff = 0;
    	
    	/**
    	 * First and last path points covered; Track.drawSelf uses them to cull.
    	 */
    	public int start = -1, end = -1;
    	
    	/**
    	 * Adds a vertex pair at path point pos, moved lf along the front vector and centred ll
    	 * along mLeft, 10 units to each side; repeated calls for the same point are ignored.
    	 */
    	public void add(int pos, float lf, float ll) {
    		if (mPos == pos) return;
    		
    		synchronized (lock) {
			int off = pos * 2;
			float x = mPath[off];
			float z = mPath[off+1];
			float fx = mFront[off];
			float fz = mFront[off+1];
			float lx = mLeft[off];
			float lz = mLeft[off+1];
			// Slightly above the road plane, the same height the goal uses.
			float y = 0.05f;
			
			int n = mV.size() / 3;
			float dist = mDist[pos] + lf;
			if (mPos == -1) {
				start = pos;
				mStartOff = dist;
			}
			end = pos;
			mPos = pos;
			// The texture repeats every 40 units of road distance since the first point: 100 units
			// along gives u = 2.5.
			float u = (dist - mStartOff) / 40;
			
			float ll1 = ll+dw;
			float ll2 = ll-dw;
			mV.add(fx * lf + x + lx * ll1);
			mV.add(y);
			mV.add(fz * lf + z + lz * ll1);
			mV.add(fx * lf + x + lx * ll2);
			mV.add(y);
			mV.add(fz * lf + z + lz * ll2);
			
			mT.add(0f);
			mT.add(u);
			mT.add(1f);
			mT.add(u);
			
			// n counted the vertices before this pair, so n-2 is the previous pair, and the two
			// triangles join it to the new pair. On the second add n is 2 and the indices are
			// 0,1,2,1,3,2. Indices are stored as short, which covers vertex numbers up to 32767.
			if (n > 0) {
				n -= 2;
				mIdc.add((short)(n));
				mIdc.add((short)(n+1));
				mIdc.add((short)(n+2));
				mIdc.add((short)(n+1));
				mIdc.add((short)(n+3));
				mIdc.add((short)(n+2));
				mDirty = true;
			}
    		}
    	}
    	
    	/**
    	 * Rebuilds the native buffers from the lists only when add marked them dirty, then draws
    	 * all indices; nothing is drawn until a second point has produced a buffer.
    	 */
    	@Override
    	public void drawSelf(GL10 gl) {
    		synchronized (lock) {
    		if (mDirty) {
    			float[] v = new float[mV.size()];
    			int i;
    			for (i=0; i < mV.size(); i++) {
    				v[i] = mV.get(i);
    			}
    			ByteBuffer vbb = ByteBuffer.allocateDirect(v.length*4);
    			vbb.order(ByteOrder.nativeOrder());
    			mVertexBuffer = vbb.asFloatBuffer();
    			mVertexBuffer.put(v);
    			mVertexBuffer.position(0);
    			
    			float[] t = new float[mT.size()];
    			for (i=0; i < mT.size(); i++) {
    				t[i] = mT.get(i);
    			}
    			ByteBuffer tbb = ByteBuffer.allocateDirect(t.length*4);
    			tbb.order(ByteOrder.nativeOrder());
    			mTextureBuffer = tbb.asFloatBuffer();
    			mTextureBuffer.put(t);
    			mTextureBuffer.position(0);
    			
    			short[] idc = new short[mIdc.size()];
    			for (i=0; i < mIdc.size(); i++) {
    				idc[i] = mIdc.get(i);
    			}
    			ByteBuffer ibb = ByteBuffer.allocateDirect(idc.length * 2);
    			ibb.order(ByteOrder.nativeOrder());
    			mIndicBuffer = ibb.asShortBuffer();
    			mIndicBuffer.put(idc);
    			mIndicBuffer.position(0);
    			
    			set(0, idc.length);
    			mDirty = false;
    		}
    		}
    		
    		if (mVertexBuffer != null) {
    		    super.drawSelf(gl);
    		}
    	}
    }
    
    /**
     * Stripes across the full road width. There are count*2 rows of vertex pairs, each two points
     * after the previous one, and quad i joins only rows 2i and 2i+1, leaving gaps. Goal(0,3) puts
     * rows at points 0, 2, ..., 10 and stripes over 0-2, 4-6 and 8-10, with texture v 0 on the
     * first row of a stripe and 1 on the second.
     */
    public class Goal extends DrawObj {
    	public Goal(int pos, int count) {
    		float w = mRoadWidth / 2;
    		
    		float[] v = new float[count * 12];
    		float[] t = new float[count * 8];
    		int i, vpos = 0, tpos = 0;
    		for (i = 0; i < count*2; i++) {
    			int off = pos * 2;
    			v[vpos++] = mPath[off] + mLeft[off] * w;
    			v[vpos++] = 0.05f;
    			v[vpos++] = mPath[off+1] + mLeft[off+1] * w;
    			v[vpos++] = mPath[off] - mLeft[off] * w;
    			v[vpos++] = 0.05f;
    			v[vpos++] = mPath[off+1] - mLeft[off+1] * w;
    			
    			t[tpos++] = 0;
    			t[tpos++] = i % 2;
    			t[tpos++] = 1;
    			t[tpos++] = i % 2;
    			
    			// Wraps so that stripes near the end of the loop continue from point 0.
    			pos = (pos + 2) % mCount;
    		}
    		
    		short[] n = new short[count * 6];
    		int npos = 0, idx = 0;
    		for (i = 0; i < count; i++) {
    			n[npos++] = (short)idx;
    			n[npos++] = (short)(idx+1);
    			n[npos++] = (short)(idx+2);
    			n[npos++] = (short)(idx+1);
    			n[npos++] = (short)(idx+3);
    			n[npos++] = (short)(idx+2);
    			idx += 4;
    		}
    		
    		ByteBuffer vbb = ByteBuffer.allocateDirect(v.length*4);
    		vbb.order(ByteOrder.nativeOrder());
    		mVertexBuffer = vbb.asFloatBuffer();
    		mVertexBuffer.put(v);
    		mVertexBuffer.position(0);
    		
    		ByteBuffer tbb = ByteBuffer.allocateDirect(t.length*4);
    		tbb.order(ByteOrder.nativeOrder());
    		mTextureBuffer = tbb.asFloatBuffer();
    		mTextureBuffer.put(t);
    		mTextureBuffer.position(0);
    		
    		ByteBuffer ibb = ByteBuffer.allocateDirect(n.length * 2);
    	    ibb.order(ByteOrder.nativeOrder());
    	    mIndicBuffer = ibb.asShortBuffer();
    	    mIndicBuffer.put(n);
    	    mIndicBuffer.position(0);
    	    
    	    set(0, n.length);
    	}
    }

    /**
     * One placed item in an mItemCollision list.
     */
    public static class ItemIndex {
        public Vector2 pos;
        public Item item;
        public int mark = 0; // 为 1 时在道具上方画箭头
    }

    /**
     * A single upright quad, 40 wide and 50 high, standing on y=0 in its local plane;
     * Track.drawSelf translates and turns it. Texture v is 0 at the top edge and 1 at the bottom.
     */
    public class Tree extends DrawObj {
    	public Tree() {
    		float w = 20;
    		float h = 50;
    		float[] v = new float[] {
    				-w, 0, 0,
    				-w, h, 0,
    				w, h, 0,
    				w, 0, 0
    		};
    	float[] t = new float[] {
    			0, 1,
    			0, 0,
    			1, 0,
    			1, 1 
    	};
    	// Two triangles, 0-3-1 and 3-2-1.
    	short[] n = new short[] {
    			0, 3, 1,
    			3, 2, 1
    	};
    	
    	ByteBuffer vbb = ByteBuffer.allocateDirect(v.length*4);
    	vbb.order(ByteOrder.nativeOrder());
    	mVertexBuffer = vbb.asFloatBuffer();
    	mVertexBuffer.put(v);
    	mVertexBuffer.position(0);
    	
    	ByteBuffer tbb = ByteBuffer.allocateDirect(t.length*4);
    	tbb.order(ByteOrder.nativeOrder());
    	mTextureBuffer = tbb.asFloatBuffer();
    	mTextureBuffer.put(t);
    	mTextureBuffer.position(0);
    	
    	ByteBuffer ibb = ByteBuffer.allocateDirect(n.length * 2);
    	ibb.order(ByteOrder.nativeOrder());
    	mIndicBuffer = ibb.asShortBuffer();
    	mIndicBuffer.put(n);
    	mIndicBuffer.position(0);
    	
    	set(0, n.length);
    	}
    }
    
    /**
     * The same quad as Tree but sized from the arguments: w is the full width and h is halved, so
     * DrawPic(100,150) spans x -50..50 and height 0..75.
     */
    public class DrawPic extends DrawObj {
        public DrawPic(float w, float h) {
            w /= 2.0f;
            h /= 2.0f;
            float[] v = new float[] {
                    -w, 0, 0,
                    -w, h, 0,
                    w, h, 0,
                    w, 0, 0
            };
        float[] t = new float[] {
                0, 1,
                0, 0,
                1, 0,
                1, 1 
        };
        short[] n = new short[] {
                0, 3, 1,
                3, 2, 1
        };
        
        ByteBuffer vbb = ByteBuffer.allocateDirect(v.length*4);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();
        mVertexBuffer.put(v);
        mVertexBuffer.position(0);
        
        ByteBuffer tbb = ByteBuffer.allocateDirect(t.length*4);
        tbb.order(ByteOrder.nativeOrder());
        mTextureBuffer = tbb.asFloatBuffer();
        mTextureBuffer.put(t);
        mTextureBuffer.position(0);
        
        ByteBuffer ibb = ByteBuffer.allocateDirect(n.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        mIndicBuffer = ibb.asShortBuffer();
        mIndicBuffer.put(n);
        mIndicBuffer.position(0);
        
        set(0, n.length);
        }
    }
    
    /**
     * A tunnel over a run of path points: an arch interior swept along the road from a fixed
     * profile, plus a wall model placed at the entrance point.
     */
    public class Tunnel {
        int mStart;
        int mEnd;
        
        DrawModel mWall;
        Model mTunnelIn;
        
        /**
         * Arch profile as x, height, texture-u triples, running from the road side at x 153.4 up
         * to the crown at x 0; Model mirrors it to the other side.
         */
        float[] pa = new float[]{
          153.4f,-0.12f, 0,
          150.3f,33.9f, 1,
          122.7f,78.7f, 2,
          89.1f,104.3f, 3,
          49.3f,121.2f, 4,
          0,123.7f, 5,
        };
        
        float x, y, z, angle;
        
        public Tunnel(GL10 gl, int start, int count) {
            DataManager.Part data = new DataManager.Part();
            data.HasAlpha = false;
            for(int i=0,ipos=0;i<pa.length/3;i++) {
                DataManager.pt p = new DataManager.pt();
                p.x = pa[ipos++];
                p.y = pa[ipos++];
                p.u = pa[ipos++];
                data.vPt.add(p);
            }
            data.Tex = "xx_tunnel01b";
            
            mTunnelIn = new Model(gl, data,start,count);
            mStart = start;
            // Wrapped so that a tunnel crossing the end of the loop still has an end index in
            // 0..mCount-1.
            mEnd = (start + count) % mCount;
            
            mWall = DataManager.createModel("tunnel.obj");
            mWall.setTexture(DataManager.createTextureId(gl, "xx_tunnel01a"));
            x = mPath[start*2];
            y = 0;
            z = mPath[start*2+1];
            
            angle = mAngle[start];
        }
        
        public void drawSelf(GL10 gl, int position) {
           
            if (position > mStart || position < mEnd) {
                gl.glPushMatrix();
                gl.glTranslatef(x, y, z);
                gl.glRotatef(angle, 0, 1, 0);
                mWall.drawSelf(gl);
                gl.glPopMatrix();
                
                mTunnelIn.drawSelf(gl);
            }
        }
    }
    
    /**
     * Road-following mesh swept from a cross-section profile: for each path segment, every profile
     * edge becomes a quad on both sides of the centre line, stored as unindexed triangles.
     */
    public class Model extends DrawObj {
        boolean mHasAlpha;
        int mUnit;
        
        public Model(GL10 gl, DataManager.Part data) {
            // Full-track model covering points 0 to mCount2-1.
            init(gl, data, 0, mCount2);
        }
        
        public Model(GL10 gl, DataManager.Part data,int start, int count) {
            init(gl, data, start, count);
        }
        
        /**
         * Each segment uses (nCount-1)*12 vertices: two sides times nCount-1 profile edges times
         * six vertices. Each vertex is the path point plus mLeft times profile x times the side's
         * sign, at height profile y.
         */
        private void init(GL10 gl, DataManager.Part data,int start, int count) {
            ArrayList<DataManager.pt> vs = data.vPt;
            int nCount = vs.size();
            int vCount = (nCount - 1) * 12;
            float[] v = new float[count * vCount * 3];
            float[] t = new float[count * vCount * 2];
            
            mUnit = vCount;
            
            int vpos = 0, tpos = 0;
            float s0 = mDist[start] / mTexWidth;
            // Shifts s so the start point lands on a whole number: mDist[start] 50 with mTexWidth
            // 20 gives s0 = 1+2-2.5 = 0.5, and 50/20+0.5 = 3.
            s0 = 1 + (float)Math.floor(s0) - s0;
            for (int i0=start; i0<(start+count); i0++) {
                int i = i0 % mCount;
                float[] s = new float[] {
                        mDist[i] / mTexWidth + s0, 
                        mDist[i+1] / mTexWidth + s0
                };
                
                // Subtracts the whole part per segment to keep coordinates small; in that example
                // the start gives 0, and a point 7.5 further gives 0.375.
                float ds = (float)Math.floor(s[0]);
                s[0] -= ds;
                s[1] -= ds;
                
                int[] offset = new int[] { i * 2, ((i + 1) % mCount) * 2 };
                
                // Two windings, one per side, because mirroring x by sig reverses triangle
                // orientation. Entries below nCount take the near point and entries of nCount and
                // above take the far point.
                int[][] tri = {
                    {0,nCount,1,nCount,nCount+1,1},
                    {0,1,nCount,nCount,1,nCount+1}
                };
                
                int[] sig = {1,-1};
                
                for (int j=0; j<2; j++) {
                    for (int k=0; k<(nCount-1); k++) {
                        for (int n=0; n<6; n++) {
                            // With nCount 6, k 2 and entry nCount+1, idx is 9, which gives l 1
                            // (the next path point) and profile point 3.
                            int idx = tri[j][n] + k;
                            int l = idx / nCount;
                            int off = offset[l];
                            
                            DataManager.pt p = vs.get(idx % nCount);
                            v[vpos++] = mPath[off] + mLeft[off] * p.x *sig[j];
                            v[vpos++] = p.y;
                            v[vpos++] = mPath[off+1] + mLeft[off+1] * p.x*sig[j];
                            
                            t[tpos++] = s[l];
                            t[tpos++] = p.u;
                        }
                    }
                }
            }
            
            ByteBuffer vbb = ByteBuffer.allocateDirect(v.length*4);
            vbb.order(ByteOrder.nativeOrder());
            mVertexBuffer = vbb.asFloatBuffer();
            mVertexBuffer.put(v);
            mVertexBuffer.position(0);
            
            ByteBuffer tbb = ByteBuffer.allocateDirect(t.length*4);
            tbb.order(ByteOrder.nativeOrder());
            mTextureBuffer = tbb.asFloatBuffer();
            mTextureBuffer.put(t);
            mTextureBuffer.position(0);
            
            // Blending is switched on around drawing only for parts flagged with alpha.
            mHasAlpha = data.HasAlpha;
            super.setTexture(DataManager.createTextureId(gl, data.Tex));
            
            set(0, count);
        }
        
        @Override
        public void drawSelf(GL10 gl) {
        	if (mHasAlpha) {
                gl.glEnable(GL10.GL_BLEND);
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        	}
        	super.drawSelf(gl);
        	if (mHasAlpha) {
        		gl.glDisable(GL10.GL_BLEND);
        	}
        }
        
        /**
         * Callers pass segment counts, which this scales to vertices; with a six-point profile
         * mUnit is 60, so set(950, 50) becomes set(57000, 3000). init's own set(0, count) also
         * goes through here, which is why mUnit is assigned before it.
         */
        @Override
        public void set(int start, int count) {
            super.set(mUnit*start, mUnit*count);
        }
    }
    
    /**
     * Roadside ad panels, drawn with face culling on so that back-facing triangles are skipped.
     */
    public class Ads {
        ArrayList<Ad> mAds = new ArrayList<Ad>();
        
        public Ads(GL10 gl, DataManager.Part data, int pitch) {
            int[] vTex = new int[] {
                    DataManager.createTextureId(gl, "ad01"),
                    DataManager.createTextureId(gl, "ad02"),
                    DataManager.createTextureId(gl, "ad03"),
                    DataManager.createTextureId(gl, "ad04")
            };
            
            // Left and right panel pairs every pitch points up to mCount2, cycling through the
            // four textures in order.
            for (int i=0,ti=0; i<mCount2; i+=pitch) {
                Ad adl = new Ad(i, data, 0);
                Ad adr = new Ad(i, data, 1);
                adl.setTexture(vTex[ti]);
                adr.setTexture(vTex[ti]);
                
                mAds.add(adl);
                mAds.add(adr);
                
                ti = (ti + 1) % vTex.length;
            }
        }
        
        public void drawSelf(GL10 gl, int st, int ed) {
            
            gl.glEnable(GL10.GL_CULL_FACE);
            for (int i=0; i<mAds.size(); i++) {
                Ad ad = mAds.get(i);
                if (ad.position >= st || ad.position <= ed) {
                    ad.drawSelf(gl);
                }
            }
            gl.glDisable(GL10.GL_CULL_FACE);
        }
        
        /**
         * A one-sided panel 10 segments long starting at pos, swept from the part's profile with
         * 0.1 subtracted from each x. dir 0 builds the left side, and dir 1 the mirrored right
         * side with the reversed winding.
         */
        public class Ad extends DrawObj {
            int position;
            
            public Ad(int pos, DataManager.Part data, int dir) {
                position = pos;
                ArrayList<DataManager.pt> vs = data.vPt;
                int nCount = vs.size();
                int iCount = 10;
                int vCount = (nCount - 1) * 6;
                float[] v = new float[iCount * vCount * 3];
                float[] t = new float[iCount * vCount * 2];
                
                int vpos = 0, tpos = 0;
                int[] sig = {1,-1};
                
                int[][] tri = {
                    {0,nCount,1,nCount,nCount+1,1},
                    {0,1,nCount,nCount,1,nCount+1}
                };
                
                float u0 = iCount;
                for (int j=0; j<iCount; j++) {
                    int i = (j + pos) % mCount;
                    // The ad image spans the 10 segments: s runs 0 to 1 on the left panel and 1 to
                    // 0 on the right, so segment 3 on the left uses 0.3..0.4.
                    float[] s = dir == 0 ? 
                        new float[] { j/u0, (j+1)/u0 } : 
                        new float[] { 1-j/u0, 1-(j+1)/u0 };
                    
                    int[] offset = new int[] { i * 2, ((i + 1) % mCount) * 2 };
                    
                    for (int k=0; k<(nCount-1); k++) {
                        for (int n=0; n<6; n++) {
                            int idx = tri[dir][n] + k;
                            int l = idx / nCount;
                            int off = offset[l];
                            
                            DataManager.pt p = vs.get(idx % nCount);
                            v[vpos++] = mPath[off] + mLeft[off] * (p.x - 0.1f) * sig[dir];
                            v[vpos++] = p.y;
                            v[vpos++] = mPath[off+1] + mLeft[off+1] * (p.x - 0.1f) * sig[dir];
                            
                            t[tpos++] = s[l];
                            t[tpos++] = p.u;
                        }
                    }
                }
                
                ByteBuffer vbb = ByteBuffer.allocateDirect(v.length*4);
                vbb.order(ByteOrder.nativeOrder());
                mVertexBuffer = vbb.asFloatBuffer();
                mVertexBuffer.put(v);
                mVertexBuffer.position(0);
                
                ByteBuffer tbb = ByteBuffer.allocateDirect(t.length*4);
                tbb.order(ByteOrder.nativeOrder());
                mTextureBuffer = tbb.asFloatBuffer();
                mTextureBuffer.put(t);
                mTextureBuffer.position(0);
                
                set(0, v.length / 3);
            }
        }
    }
    
    /**
     * Mutable 2D vector; normalize, set, add and mul change this object and return it for
     * chaining.
     */
    public static class Vector2 {
        public float x,y;
        public Vector2(){x=0;y=0;}
        public Vector2(float x,float y){this.x = x;this.y = y;}
        /**
         * A zero vector has length 0, and the divisions give NaN components.
         */
        public Vector2 normalize() {
            float length = (float)Math.sqrt(x*x+y*y);
            x = x/length;
            y = y/length;
            return this;
        }
        
        public Vector2 set(float x,float y) {
            this.x = x;
            this.y = y;
            return this;
        }
        public Vector2 set(Vector2 v) {
            x = v.x;y = v.y;
            return this;
        }
        public float dot(Vector2 v) {
            return this.x*v.x + this.y*v.y;
        }
        public Vector2 add(Vector2 v) {
            this.x += v.x;
            this.y += v.y;
            return this;
        }
        public Vector2 mul(float a) {
            x *= a;
            y *= a;
            return this;
        }
        
    }
}
