package com.melvoRio;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import core.ActivityCallback;
import maps.MapCallback;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/** 구글맵 화면 */
public class MapsActivity extends FragmentActivity
																	implements MapCallback, ActivityCallback {

	/**
	 * Degrees added to latitude to step from one row to the next.
	 */
	public static double latStep;
	/**
	 * Degrees added to longitude between neighbouring samples. Also passed to the elevation fetch.
	 */
	public static double gridSpacing;
	public static ErrorHandler downloadHandler;
	public static DownloadHandler2 cancelHandler;
	public static ThreadDoneHandler progressHandler;
	public static StatusHandler resultHandler;
	public static FileWriter dxfWriter;
	public static BufferedOutputStream stlStream;
	public static BufferedWriter logWriter;
	public static String currentFileName;
	/**
	 * Heights of the current row. Zero values are replaced by 0.1 after parsing.
	 */
	public static float[] elevations;
	/**
	 * X of each current-row sample, in metres from the row start, accumulated with distanceTo.
	 */
	public static double[] elevations2;
	/**
	 * Y of the current row in metres. Every entry equals the first.
	 */
	public static double[] longitudes;
	public static Location[] locations;
	/**
	 * Heights of the previous row.
	 */
	public static float[] elevationsFloat;
	/**
	 * X of the previous row's samples.
	 */
	public static double[] altitudes;
	/**
	 * Y of the previous row.
	 */
	public static double[] altitudes2;
	/**
	 * Points of the previous row. Entries are filled in place, never replaced.
	 */
	public static Location[] locations2;
	/**
	 * A row holds columnCount+1 samples, indices 0 to columnCount, so every per-row array needs at
	 * least that length.
	 */
	public static int columnCount;
	public static List<VertexNormal> normals = new ArrayList<>();
	public static List<Face> faces = new ArrayList<>();
	// index for OBJ 3D vertex
	public static int isNumofOBJv = 0;
	// counter for STL triangle
	public static int stlCount = 0;
	public static int resolutionMeters = 30;
	public static int displayMode = 0;
	public static int st_i = 0;
	public String serverUrl = "https://terrain-service.example/";
	// DXF outline corners, written as formatted text
	public String firstCornerX = "0";
	public String firstCornerY = "0";
	/**
	 * textSingle and name hold the start X and Y, and textLongitude and textAltitude the end X and
	 * Y, of the row just fetched. They are formatted with valueFormat for the DXF outline.
	 */
	public String textSingle = "0";
	public String name = "0";
	public String textLongitude = "0";
	public String textAltitude = "0";
	public String lastCornerX = "0";
	public String lastCornerY = "0";
	// corners of the bottom face
	public double baseCornerAX = 0.0;
	public double baseCornerAY = 0.0;
	public double baseCornerBX = 0.0;
	public double baseCornerBY = 0.0;
	public double baseCornerCX = 0.0;
	public double baseCornerCY = 0.0;
	public double baseCornerDX = 0.0;
	public double baseCornerDY = 0.0;
	/**
	 * Six decimals for latitude and longitude in the DXF label, so 37.5 becomes "37.500000".
	 */
	public NumberFormat coordinateFormat = new DecimalFormat("#0.000000");
	public NumberFormat valueFormat;

	/** OBJ face: three vertex indices sharing one normal index. */
	public static class Face {
		public int vertex1 = 0;
		public int vertex2 = 0;
		public int vertex3 = 0;
		public int normalIndex = 0;

		public Face(int vertex1, int vertex2, int vertex3, int normalIndex) {
			this.vertex1 = vertex1;
			this.vertex2 = vertex2;
			this.vertex3 = vertex3;
			this.normalIndex = normalIndex;
		}

		@Override
		public String toString() {
			// Uses the vertex//normal form with no texture index. All three corners share one
			// normal, so each face is flat. Example: Face(7, 8, 9, 3) gives "f 7//3 8//3 9//3".
			return new StringBuilder("f ").append(vertex1).append("//").append(normalIndex).append(" ").append(vertex2)
					.append("//").append(normalIndex).append(" ").append(vertex3).append("//").append(normalIndex)
					.append("\n").toString();
		}
	}

	/** OBJ vertex normal. */
	public static class VertexNormal {
		public float x = 0.0F;
		public float y = 0.0F;
		public float z = 0.0F;

		public VertexNormal(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}

		@Override
		public String toString() {
			// Components are written as Java float strings, not normalized.
			return new StringBuilder("vn ").append(x).append(" ").append(y).append(" ").append(z).append("\n")
					.toString();
		}
	}

	/** Downloads the next grid row and finishes the STL, DXF or OBJ file. */
	public class DownloadLastHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			resultHandler.sendMessage(resultHandler.obtainMessage(1, 1, 0, ""));
			System.out.println("&& progress DownloadLast Thread");

			// The fetch and the file writes run on this worker, so handleMessage returns as soon
			// as the thread starts.
			new Thread("DownloadLast") {
				@Override
				public void run() {
					try {

						// 0 writes STL, 1 writes DXF, 2 writes OBJ. Any other value writes nothing
						// and sends 0 to cancelHandler.
						switch (displayMode) { // execution value

						case 0: // STL
							baseCornerBX = 0.0;
							baseCornerBY = 0.0;
							baseCornerCX = 0.0;
							baseCornerCY = 0.0;

							// Shift the current row into the previous-row arrays before the fetch
							// overwrites elevations. Latitude and longitude are copied into the
							// existing locations2 objects, so locations2[0..columnCount] must all
							// be non-null.
							for (int i = 0; i <= columnCount; i++) {

								// exchange location↔location2
								locations2[i].setLatitude(locations[i].getLatitude());
								locations2[i].setLongitude(locations[i].getLongitude());
								elevationsFloat[i] = elevations[i];
								altitudes[i] = elevations2[i];
								altitudes2[i] = longitudes[i];
							}

							// Start the next row at the shifted latitude
							locations[0] = new Location("");
							locations[0].setLongitude(locations2[0].getLongitude());
							// latStep is added directly to degrees. The longitude stays that of
							// the previous row start.
							locations[0].setLatitude(locations2[0].getLatitude() + latStep);

							currentFileName = Downloading.fetchElevation(locations[0].getLatitude(),
									locations[0].getLongitude(), gridSpacing, columnCount);

							// Elevation values from the reply
							StringTokenizer stringTokenizer = new StringTokenizer(currentFileName, "|");
							// The reply must hold at least columnCount+1 '|'-separated numbers.
							// Fewer tokens throw NoSuchElementException and a bad number throws
							// NumberFormatException. Only IOException is caught below, so either
							// one also skips the three closing messages.
							for (int i = 0; i <= columnCount; i++) {
								elevations[i] = Float.parseFloat(stringTokenizer.nextToken());
								// A zero height is raised to 0.1 so no top vertex lies on the z=0
								// base. Otherwise the wall triangles under that point would have
								// zero area, and their normals, which are scaled by the height,
								// would be zero vectors.
								if (elevations[i] == 0)	elevations[i] += 0.1F;
							}

							// 0th face rendering
							elevations2[0] = altitudes[0];
							// The new row starts at the previous row's start X. Its Y is the
							// previous Y plus the ground distance in metres between the two row
							// starts. distanceTo never returns a negative, so Y only grows,
							// whatever the sign of latStep. Example: previous Y 300 and rows 30 m
							// apart gives 330. The start wall triangles below join the two row
							// starts, and their normals lie along X only.
							longitudes[0] = altitudes2[0] + locations2[0].distanceTo(locations[0]);

							// start wall, 1st triangle: normal, then 3 vertexes
							writeLittleEndianFloat(MapsActivity.this, stlStream,
									(longitudes[0] - altitudes2[0]) * elevationsFloat[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, altitudes[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, altitudes2[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, elevationsFloat[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, elevations2[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, longitudes[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, altitudes[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, altitudes2[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							// The two zero bytes end a 50-byte binary STL record: 12 little-endian
							// floats (normal, then three vertices) plus this attribute count.
							// stlCount must rise exactly once per record.
							stlStream.write(new byte[2]); // Attribute byte count
							stlCount++;

							// start wall, 2nd triangle
							writeLittleEndianFloat(MapsActivity.this, stlStream,
									(altitudes2[0] - longitudes[0]) * -elevations[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, altitudes[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, altitudes2[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, elevationsFloat[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, elevations2[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, longitudes[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, elevations[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, elevations2[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, longitudes[0]);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							stlStream.write(new byte[2]); // Attribute byte count
							stlCount++;

							for (int i = 1; i <= columnCount; i++) {

								// B takes the values at index 0 when i is 1, and C takes index
								// columnCount on the last pass. With columnCount 1 the else branch
								// never runs and C keeps the 0 set above. With columnCount 0 the
								// loop is skipped and B and C both stay 0.
								if (i == 1) {
									baseCornerBX = elevations2[i - 1];
									baseCornerBY = longitudes[i - 1];
								} else if (i == columnCount) {
									baseCornerCX = elevations2[i];
									baseCornerCY = longitudes[i];
								}

								// next grid point along the East-West line
								locations[i] = new Location("");
								locations[i].setLatitude(locations[i - 1].getLatitude());
								locations[i].setLongitude(locations[i - 1].getLongitude() + gridSpacing);

								// X grows by the ground distance in metres between neighbours.
								// gridSpacing is in degrees of longitude, so the spacing in metres
								// depends on the row's latitude. Example: steps of 25 m give X of
								// 0, 25, 50.
								elevations2[i] = elevations2[i - 1] + locations[i - 1].distanceTo(locations[i]);
								// Every point in a row shares one Y. Each cell is written as two
								// top triangles, then two side-wall triangles that drop from the
								// current heights to z=0. The normals are not unit length. The top
								// normals' z is the product of two distanceTo results, so it is
								// never negative.
								longitudes[i] = longitudes[i - 1];

								// top surface, 1st triangle
								writeLittleEndianFloat(MapsActivity.this, stlStream, (longitudes[i - 1] - altitudes2[i - 1])
										* -(elevationsFloat[i] - elevationsFloat[i - 1]));
								writeLittleEndianFloat(MapsActivity.this, stlStream, (altitudes[i] - altitudes[i - 1])
										* (elevations[i - 1] - elevationsFloat[i - 1]));
								writeLittleEndianFloat(MapsActivity.this, stlStream, (longitudes[i - 1] - altitudes2[i - 1])
										* (altitudes[i] - altitudes[i - 1]));
								writeLittleEndianFloat(MapsActivity.this, stlStream, altitudes[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, altitudes2[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevationsFloat[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations2[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, longitudes[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, altitudes[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, altitudes2[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevationsFloat[i - 1]);
								stlStream.write(new byte[2]); // Attribute byte count
								stlCount++;

								// top surface, 2nd triangle
								writeLittleEndianFloat(MapsActivity.this, stlStream, (altitudes2[i] - longitudes[i])
										* -(elevations[i - 1] - elevations[i]));
								writeLittleEndianFloat(MapsActivity.this, stlStream, (elevations2[i - 1] - elevations2[i])
										* (elevationsFloat[i] - elevations[i]));
								writeLittleEndianFloat(MapsActivity.this, stlStream, (altitudes2[i] - longitudes[i])
										* (elevations2[i - 1] - elevations2[i]));
								writeLittleEndianFloat(MapsActivity.this, stlStream, altitudes[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, altitudes2[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevationsFloat[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations2[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, longitudes[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations2[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, longitudes[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations[i - 1]);
								stlStream.write(new byte[2]); // Attribute byte count
								stlCount++;

								// side wall, 1st triangle
								writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
								writeLittleEndianFloat(MapsActivity.this, stlStream,
										-(elevations2[i] - elevations2[i - 1]) * elevations[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations2[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, longitudes[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations2[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, longitudes[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations2[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, longitudes[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
								stlStream.write(new byte[2]); // Attribute byte count
								stlCount++;

								// side wall, 2nd triangle
								writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
								writeLittleEndianFloat(MapsActivity.this, stlStream,
										-(elevations2[i - 1] - elevations2[i]) * -elevations[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations2[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, longitudes[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations2[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, longitudes[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations[i]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations2[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, longitudes[i - 1]);
								writeLittleEndianFloat(MapsActivity.this, stlStream, elevations[i - 1]);
								stlStream.write(new byte[2]); // Attribute byte count
								stlCount++;

								// end wall of the last column
								if (i == columnCount) {

									// At the last column, two triangles close the strip between
									// the previous and current row ends. Their normals lie along X
									// only.
									writeLittleEndianFloat(MapsActivity.this, stlStream,
											(longitudes[i] - altitudes2[i]) * -elevationsFloat[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
									writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
									writeLittleEndianFloat(MapsActivity.this, stlStream, altitudes[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, altitudes2[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
									writeLittleEndianFloat(MapsActivity.this, stlStream, elevations2[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, longitudes[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, elevations[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, altitudes[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, altitudes2[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, elevationsFloat[i]);
									stlStream.write(new byte[2]); // Attribute byte count
									stlCount++;

									writeLittleEndianFloat(MapsActivity.this, stlStream,
											(altitudes2[i] - longitudes[i]) * elevations[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
									writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
									writeLittleEndianFloat(MapsActivity.this, stlStream, altitudes[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, altitudes2[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
									writeLittleEndianFloat(MapsActivity.this, stlStream, elevations2[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, longitudes[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
									writeLittleEndianFloat(MapsActivity.this, stlStream, elevations2[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, longitudes[i]);
									writeLittleEndianFloat(MapsActivity.this, stlStream, elevations[i]);
									stlStream.write(new byte[2]); // Attribute byte count
									stlCount++;
								}
							} // for i

							// bottom face, 1st triangle
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							// The bottom face is triangles B-A-D and B-C-D at z=0, with normals
							// along Z only. A and D are read here but never assigned in this
							// handler.
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream,
									(baseCornerDX - baseCornerAX) * -(baseCornerBY - baseCornerAY));
							writeLittleEndianFloat(MapsActivity.this, stlStream, baseCornerBX);
							writeLittleEndianFloat(MapsActivity.this, stlStream, baseCornerBY);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, baseCornerAX);
							writeLittleEndianFloat(MapsActivity.this, stlStream, baseCornerAY);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, baseCornerDX);
							writeLittleEndianFloat(MapsActivity.this, stlStream, baseCornerDY);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							stlStream.write(new byte[2]); // Attribute byte count
							stlCount++;

							// bottom face, 2nd triangle
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream,
									(baseCornerBX - baseCornerCX) * -(baseCornerDY - baseCornerBY));
							writeLittleEndianFloat(MapsActivity.this, stlStream, baseCornerBX);
							writeLittleEndianFloat(MapsActivity.this, stlStream, baseCornerBY);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, baseCornerCX);
							writeLittleEndianFloat(MapsActivity.this, stlStream, baseCornerCY);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							writeLittleEndianFloat(MapsActivity.this, stlStream, baseCornerDX);
							writeLittleEndianFloat(MapsActivity.this, stlStream, baseCornerDY);
							writeLittleEndianFloat(MapsActivity.this, stlStream, 0.0);
							stlStream.write(new byte[2]); // Attribute byte count
							stlCount++;
							System.out.println("&& server isNumSTLTriangle= final " + stlCount + ", STLfaceNum=12\u00d7" + st_i);
							// The STL stream is closed here, so this handler finishes the file and
							// no later row can be appended.
							stlStream.flush();
							stlStream.close();
							break;

						case 1: // DXF
							// With columnCount 0 the loop below never sets these, and the outline
							// is drawn through "0".
							textSingle = "0";
							name = "0";
							textLongitude = "0";
							textAltitude = "0";

							for (int i = 0; i <= columnCount; i++) {

								// exchange location↔location2
								locations2[i].setLatitude(locations[i].getLatitude());
								locations2[i].setLongitude(locations[i].getLongitude());
								elevationsFloat[i] = elevations[i];
								altitudes[i] = elevations2[i];
								altitudes2[i] = longitudes[i];
							}

							// Start the next row at the shifted latitude
							locations[0] = new Location("");
							locations[0].setLongitude(locations2[0].getLongitude());
							locations[0].setLatitude(locations2[0].getLatitude() + latStep);

							currentFileName = Downloading.fetchElevation(locations[0].getLatitude(),
									locations[0].getLongitude(), gridSpacing, columnCount);

							// Elevation values from the reply
							stringTokenizer = new StringTokenizer(currentFileName, "|");
							// Same reply rules as the STL branch: at least columnCount+1 tokens,
							// and zero is raised to 0.1.
							for (int i = 0; i <= columnCount; i++) {
								elevations[i] = Float.parseFloat(stringTokenizer.nextToken());
								if (elevations[i] == 0)	elevations[i] += 0.1F;
							}

							elevations2[0] = altitudes[0];
							longitudes[0] = altitudes2[0] + locations2[0].distanceTo(locations[0]);

							for (int i = 1; i <= columnCount; i++) {
								// next grid point along the East-West line
								locations[i] = new Location("");
								locations[i].setLatitude(locations[i - 1].getLatitude());
								locations[i].setLongitude(locations[i - 1].getLongitude() + gridSpacing);

								elevations2[i] = elevations2[i - 1] + locations[i - 1].distanceTo(locations[i]);
								longitudes[i] = longitudes[i - 1];

								// One 3DFACE per cell on layer "1", colour 1. Corners 10/20/30 to
								// 13/23/33 run previous i-1, current i-1, current i, previous i,
								// so each cell is a single quad rather than two triangles.
								dxfWriter.write("3DFACE\n8\n1\n62\n1\n10\n" + valueFormat.format(altitudes[i - 1]) + "\n20\n"
										+ valueFormat.format(altitudes2[i - 1]) + "\n30\n"
										+ valueFormat.format(elevationsFloat[i - 1]) + "\n11\n"
										+ valueFormat.format(elevations2[i - 1]) + "\n21\n"
										+ valueFormat.format(longitudes[i - 1]) + "\n31\n"
										+ valueFormat.format(elevations[i - 1]) + "\n12\n"
										+ valueFormat.format(elevations2[i]) + "\n22\n"
										+ valueFormat.format(longitudes[i]) + "\n32\n"
										+ valueFormat.format(elevations[i]) + "\n13\n"
										+ valueFormat.format(altitudes[i]) + "\n23\n"
										+ valueFormat.format(altitudes2[i]) + "\n33\n"
										+ valueFormat.format(elevationsFloat[i]) + "\n0\n");

								// At the last column, the label's height (code 40) is twice the
								// row spacing; rows 30 m apart give 60. It shows the end point's
								// latitude and longitude to six decimals. A vertical LINE then
								// runs from z=0 up to that end height.
								if (i == columnCount) {
									textLongitude = valueFormat.format(elevations2[i]);
									textAltitude = valueFormat.format(longitudes[i]);

									// coordinate label and side wall LINE
									dxfWriter.write("TEXT\n5\n4DA7\n8\n0\n6\nCONTINUOUS\n10\n"
											+ valueFormat.format(elevations2[i]) + "\n20\n"
											+ valueFormat.format(longitudes[i]) + "\n30\n0.0\n40\n"
											+ valueFormat.format(Math.abs((longitudes[i] - altitudes2[i]) * 2.0)) + "\n1\nN:"
											+ coordinateFormat.format(locations[i].getLatitude()) + ", E:"
											+ coordinateFormat.format(locations[i].getLongitude())
											+ "\n0\nLINE\n8\n0\n62\n1\n10\n"
											+ valueFormat.format(elevations2[i]) + "\n20\n"
											+ valueFormat.format(longitudes[i]) + "\n30\n0\n11\n"
											+ valueFormat.format(elevations2[i]) + "\n21\n"
											+ valueFormat.format(longitudes[i]) + "\n31\n"
											+ valueFormat.format(elevations[i]) + "\n0\n");
								}

								// First Line
								if (i == 1) {
									// Vertical edge at the row start. Its X and Y are kept in
									// textSingle and name for the outline below.
									textSingle = valueFormat.format(elevations2[i - 1]);
									name = valueFormat.format(longitudes[i - 1]);

									dxfWriter.write("LINE\n8\n0\n62\n1\n10\n" + valueFormat.format(elevations2[i - 1]) + "\n20\n"
											+ valueFormat.format(longitudes[i - 1]) + "\n30\n0\n11\n"
											+ valueFormat.format(elevations2[i - 1]) + "\n21\n"
											+ valueFormat.format(longitudes[i - 1]) + "\n31\n"
											+ valueFormat.format(elevations[i - 1]) + "\n0\n");
								}
							}

							// bottom outline through the four corners
							dxfWriter.write("LINE\n8\n0\n62\n1\n10\n" + firstCornerX + "\n20\n" + firstCornerY
									+ "\n30\n0\n11\n" + textSingle + "\n21\n" + name + "\n31\n0\n0\n");
							// The outline runs firstCorner, row start, row end, lastCorner and
							// back, all at z=0. The firstCorner and lastCorner values are not
							// assigned in this handler.
							dxfWriter.write("LINE\n8\n0\n62\n1\n10\n" + textSingle + "\n20\n" + name
									+ "\n30\n0\n11\n" + textLongitude + "\n21\n" + textAltitude + "\n31\n0\n0\n");
							dxfWriter.write("LINE\n8\n0\n62\n1\n10\n" + textLongitude + "\n20\n" + textAltitude
									+ "\n30\n0\n11\n" + lastCornerX + "\n21\n" + lastCornerY + "\n31\n0\n0\n");
							dxfWriter.write("LINE\n8\n0\n62\n1\n10\n" + lastCornerX + "\n20\n" + lastCornerY
									+ "\n30\n0\n11\n" + firstCornerX + "\n21\n" + firstCornerY + "\n31\n0\n0\n");
							// ENDSEC closes the entity section and EOF ends the file. The writer
							// is closed next, so nothing can follow this row.
							dxfWriter.write("ENDSEC\n0\nEOF\n");
							dxfWriter.flush();
							dxfWriter.close();
							break;

						case 2: // OBJ
							baseCornerBX = 0.0;
							baseCornerBY = 0.0;
							baseCornerCX = 0.0;
							baseCornerCY = 0.0;

							for (int i = 0; i <= columnCount; i++) {

								// exchange location↔location2
								locations2[i].setLatitude(locations[i].getLatitude());
								locations2[i].setLongitude(locations[i].getLongitude());
								elevationsFloat[i] = elevations[i];
								altitudes[i] = elevations2[i];
								altitudes2[i] = longitudes[i];
							}

							// Start the next row at the shifted latitude
							locations[0] = new Location("");
							locations[0].setLongitude(locations2[0].getLongitude());
							locations[0].setLatitude(locations2[0].getLatitude() + latStep);

							currentFileName = Downloading.fetchElevation(locations[0].getLatitude(),
									locations[0].getLongitude(), gridSpacing, columnCount);

							// Elevation values from the reply
							stringTokenizer = new StringTokenizer(currentFileName, "|");
							// Same reply rules as the STL branch: at least columnCount+1 tokens,
							// and zero is raised to 0.1.
							for (int i = 0; i <= columnCount; i++) {
								elevations[i] = Float.parseFloat(stringTokenizer.nextToken());
								if (elevations[i] == 0)	elevations[i] += 0.1F;
							}
							// 0th face rendering
							elevations2[0] = altitudes[0];
							longitudes[0] = altitudes2[0] + locations2[0].distanceTo(locations[0]);

							// 1st vector normal: start wall triangle
							normals.add(new VertexNormal(
									(float) ((longitudes[0] - altitudes2[0]) * elevationsFloat[0]), 0.0F, 0.0F));

							// Vertices go straight to the file, while normals and faces are
							// buffered. In this handler every face adds exactly three vertices of
							// its own, and none are shared.
							logWriter.write("v " + (float) altitudes[0] + " " + (float) altitudes2[0] + " "
									+ elevationsFloat[0] + "\n");
							isNumofOBJv++;

							logWriter.write("v " + (float) elevations2[0] + " " + (float) longitudes[0] + " 0\n");
							isNumofOBJv++;

							logWriter.write("v " + (float) altitudes[0] + " " + (float) altitudes2[0] + " 0\n");
							isNumofOBJv++;

							// Create the triangle face based on the 3 vertexes above
							faces.add(new Face(isNumofOBJv - 2, isNumofOBJv - 1, isNumofOBJv, normals.size()));

							// 2nd vector normal: start wall triangle
							normals.add(new VertexNormal(
									(float) ((altitudes2[0] - longitudes[0]) * -elevations[0]), 0.0F, 0.0F));

							logWriter.write("v " + (float) altitudes[0] + " " + (float) altitudes2[0] + " "
									+ elevationsFloat[0] + "\n");
							isNumofOBJv++;

							logWriter.write("v " + (float) elevations2[0] + " " + (float) longitudes[0] + " "
									+ elevations[0] + "\n");
							isNumofOBJv++;

							logWriter.write("v " + (float) elevations2[0] + " " + (float) longitudes[0] + " 0\n");
							isNumofOBJv++;

							// Create the triangle face based on the 3 vertexes above
							faces.add(new Face(isNumofOBJv - 2, isNumofOBJv - 1, isNumofOBJv, normals.size()));

							for (int i = 1; i <= columnCount; i++) {

								if (i == 1) {
									baseCornerBX = elevations2[i - 1];
									baseCornerBY = longitudes[i - 1];
								} else if (i == columnCount) {
									baseCornerCX = elevations2[i];
									baseCornerCY = longitudes[i];
								}

								// next grid point along the East-West line
								locations[i] = new Location("");
								locations[i].setLatitude(locations[i - 1].getLatitude());
								locations[i].setLongitude(locations[i - 1].getLongitude() + gridSpacing);

								elevations2[i] = elevations2[i - 1] + locations[i - 1].distanceTo(locations[i]);
								longitudes[i] = longitudes[i - 1];

								// top surface, 1st triangle
								normals.add(new VertexNormal(
										(float) (-(elevationsFloat[i] - elevationsFloat[i - 1]) * (longitudes[i - 1] - altitudes2[i - 1])),
										(float) ((altitudes[i] - altitudes[i - 1]) * (elevations[i - 1] - elevationsFloat[i - 1])),
										(float) ((altitudes[i] - altitudes[i - 1]) * (longitudes[i - 1] - altitudes2[i - 1]))));
								logWriter.write("v " + (float) altitudes[i] + " " + (float) altitudes2[i] + " " + elevationsFloat[i] + "\n");
								isNumofOBJv++;

								logWriter.write("v " + (float) elevations2[i - 1] + " " + (float) longitudes[i - 1] + " " + elevations[i - 1] + "\n");
								isNumofOBJv++;

								logWriter.write("v " + (float) altitudes[i - 1] + " " + (float) altitudes2[i - 1] + " " + elevationsFloat[i - 1] + "\n");
								isNumofOBJv++;

								// Create the triangle face based on the 3 vertexes above
								faces.add(new Face(isNumofOBJv - 2, isNumofOBJv - 1, isNumofOBJv, normals.size()));

								// top surface, 2nd triangle
								normals.add(new VertexNormal(
										(float) ((altitudes2[i] - longitudes[i]) * -(elevations[i - 1] - elevations[i])),
										(float) ((elevations2[i - 1] - elevations2[i]) * (elevationsFloat[i] - elevations[i])),
										(float) ((altitudes2[i] - longitudes[i]) * (elevations2[i - 1] - elevations2[i]))));
								logWriter.write("v " + (float) altitudes[i] + " " + (float) altitudes2[i] + " " + elevationsFloat[i] + "\n");
								isNumofOBJv++;

								logWriter.write("v " + (float) elevations2[i] + " " + (float) longitudes[i] + " " + elevations[i] + "\n");
								isNumofOBJv++;

								logWriter.write("v " + (float) elevations2[i - 1] + " " + (float) longitudes[i - 1] + " " + elevations[i - 1] + "\n");
								isNumofOBJv++;

								// Create the triangle face based on the 3 vertexes above
								faces.add(new Face(isNumofOBJv - 2, isNumofOBJv - 1, isNumofOBJv, normals.size()));

								// side wall, 1st triangle
								normals.add(new VertexNormal(0.0F,
										(float) (-(elevations2[i] - elevations2[i - 1]) * elevations[i - 1]), 0.0F));
								logWriter.write("v " + (float) elevations2[i] + " " + (float) longitudes[i] + " 0\n");
								isNumofOBJv++;

								logWriter.write("v " + (float) elevations2[i - 1] + " " + (float) longitudes[i - 1] + " " + elevations[i - 1] + "\n");
								isNumofOBJv++;

								logWriter.write("v " + (float) elevations2[i - 1] + " " + (float) longitudes[i - 1] + " 0\n");
								isNumofOBJv++;

								// Create the triangle face based on the 3 vertexes above
								faces.add(new Face(isNumofOBJv - 2, isNumofOBJv - 1, isNumofOBJv, normals.size()));

								// side wall, 2nd triangle
								normals.add(new VertexNormal(0.0F,
										(float) (-(elevations2[i - 1] - elevations2[i]) * -elevations[i]), 0.0F));
								logWriter.write("v " + (float) elevations2[i] + " " + (float) longitudes[i] + " 0\n");
								isNumofOBJv++;

								logWriter.write("v " + (float) elevations2[i] + " " + (float) longitudes[i] + " " + elevations[i] + "\n");
								isNumofOBJv++;

								logWriter.write("v " + (float) elevations2[i - 1] + " " + (float) longitudes[i - 1] + " " + elevations[i - 1] + "\n");
								isNumofOBJv++;

								// Create the triangle face based on the 3 vertexes above
								faces.add(new Face(isNumofOBJv - 2, isNumofOBJv - 1, isNumofOBJv, normals.size()));

								// end wall of the last column
								if (i == columnCount) {

									normals.add(new VertexNormal(
											(float) ((longitudes[i] - altitudes2[i]) * -elevationsFloat[i]), 0.0F, 0.0F));

									logWriter.write("v " + (float) altitudes[i] + " " + (float) altitudes2[i] + " 0\n");
									isNumofOBJv++;

									logWriter.write("v " + (float) elevations2[i] + " " + (float) longitudes[i] + " "
											+ elevations[i] + "\n");
									isNumofOBJv++;

									logWriter.write("v " + (float) altitudes[i] + " " + (float) altitudes2[i] + " "
											+ elevationsFloat[i] + "\n");
									isNumofOBJv++;

									// Create the triangle face based on the 3 vertexes above
									faces.add(new Face(isNumofOBJv - 2, isNumofOBJv - 1, isNumofOBJv, normals.size()));

									normals.add(new VertexNormal(
											(float) ((altitudes2[i] - longitudes[i]) * elevations[i]), 0.0F, 0.0F));

									logWriter.write("v " + (float) altitudes[i] + " " + (float) altitudes2[i] + " 0\n");
									isNumofOBJv++;

									logWriter.write("v " + (float) elevations2[i] + " " + (float) longitudes[i] + " 0\n");
									isNumofOBJv++;

									logWriter.write("v " + (float) elevations2[i] + " " + (float) longitudes[i] + " "
											+ elevations[i] + "\n");
									isNumofOBJv++;

									// Create the triangle face based on the 3 vertexes above
									faces.add(new Face(isNumofOBJv - 2, isNumofOBJv - 1, isNumofOBJv, normals.size()));
								}
							} // for i

							// bottom face, 1st triangle
							normals.add(new VertexNormal(0.0F, 0.0F,
									(float) ((baseCornerDX - baseCornerAX) * -(baseCornerBY - baseCornerAY))));
							logWriter.write("v " + baseCornerBX + " " + baseCornerBY + " 0\n");
							isNumofOBJv++;
							logWriter.write("v " + baseCornerAX + " " + baseCornerAY + " 0\n");
							isNumofOBJv++;
							logWriter.write("v " + baseCornerDX + " " + baseCornerDY + " 0\n");
							isNumofOBJv++;
							faces.add(new Face(isNumofOBJv - 2, isNumofOBJv - 1, isNumofOBJv, normals.size()));

							// bottom face, 2nd triangle
							normals.add(new VertexNormal(0.0F, 0.0F,
									(float) ((baseCornerBX - baseCornerCX) * -(baseCornerDY - baseCornerBY))));
							logWriter.write("v " + baseCornerBX + " " + baseCornerBY + " 0\n");
							isNumofOBJv++;
							logWriter.write("v " + baseCornerCX + " " + baseCornerCY + " 0\n");
							isNumofOBJv++;
							logWriter.write("v " + baseCornerDX + " " + baseCornerDY + " 0\n");
							isNumofOBJv++;
							faces.add(new Face(isNumofOBJv - 2, isNumofOBJv - 1, isNumofOBJv, normals.size()));

							System.out.println("&& server isNumofOBJv= final " + isNumofOBJv + ", OBJfaceNum=12\u00d7" + faces.size());

							// Normals and faces are written only now, after every "v" line. Their
							// indices were fixed when they were added, so neither list may be
							// reordered or filtered before this point.
							logWriter.write("####### vn normal vecotrs #######\n");
							Iterator<VertexNormal> iter = normals.iterator();

							// Write normal vectors data
							while (iter.hasNext()) {
								VertexNormal vn = iter.next();
								logWriter.write(vn.toString());
							}

							logWriter.write("####### f faces #################\n");
							Iterator<Face> iter2 = faces.iterator();

							// Write "Face" data
							while (iter2.hasNext()) {
								Face face = iter2.next();
								logWriter.write(face.toString());
							}
							logWriter.write("####### End #################\n");
							logWriter.flush();
							logWriter.close();
							break;

						default:
							cancelHandler.sendEmptyMessage(0);
							break;
						}

					} catch (IOException e) {
						e.printStackTrace();
						cancelHandler.sendEmptyMessage(0);
					}

					// These three messages are sent after every outcome, including the default
					// branch and an IOException. Both of those have already sent 0 to
					// cancelHandler.
					progressHandler.sendEmptyMessage(3);
					downloadHandler.sendEmptyMessage(0);
					cancelHandler.sendEmptyMessage(100);

				}
			}.start();

		}

	}

}
