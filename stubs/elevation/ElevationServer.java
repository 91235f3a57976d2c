// Stand-in for the app's elevation server (the ASTER_ElevationSetBasedLati0N.php scripts that
// Downloading.fetchElevation calls). It serves heights bilinearly interpolated from a local
// ESRI ASCII grid so the app can be run and tested without the real server. JDK only.
//
// Run:  java stubs/elevation/ElevationServer.java <grid.asc> [port]   (port defaults to 8080)
package elevation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Answers {@code GET <any prefix>/ASTER_ElevationSetBasedLati0N.php?Lati=..&Long=..&LongDelta=..&Num=..}
 * (N = 0..4) with one line {@code h0|h1|...|hNum}: the heights at (Lati, Long + k*LongDelta),
 * k = 0..Num. Points outside the grid or next to NODATA give 0. Bad or missing parameters give
 * HTTP 400 "NG"; any other path gives 404.
 */
public final class ElevationServer {

    private static final Pattern SCRIPT = Pattern.compile("ASTER_ElevationSetBasedLati0[0-4]\\.php");
    /** Upper bound on Num, so one request cannot ask for an unbounded row. */
    static final int MAX_NUM = 100_000;

    private ElevationServer() {
    }

    /**
     * An ESRI ASCII grid. Each value is taken to sit at the centre of its cell; rows run from
     * north to south. x is longitude and y is latitude, in degrees.
     */
    static final class Grid {
        final int ncols;
        final int nrows;
        final double xllCorner;
        final double yllCorner;
        final double cellSize;
        final float[] values; // row-major, row 0 is the northernmost; NaN marks NODATA

        Grid(int ncols, int nrows, double xllCorner, double yllCorner, double cellSize, float[] values) {
            this.ncols = ncols;
            this.nrows = nrows;
            this.xllCorner = xllCorner;
            this.yllCorner = yllCorner;
            this.cellSize = cellSize;
            this.values = values;
        }

        static Grid parse(BufferedReader in) throws IOException {
            Map<String, String> header = new HashMap<>();
            float[] values = null;
            int count = 0;
            int ncols = 0;
            int nrows = 0;
            double nodata = Double.NaN;
            String line;
            while ((line = in.readLine()) != null) {
                String[] tokens = line.trim().split("\\s+");
                if (tokens[0].isEmpty()) {
                    continue;
                }
                if (values == null && Character.isLetter(tokens[0].charAt(0))) {
                    if (tokens.length != 2) {
                        throw new IOException("bad header line: " + line);
                    }
                    header.put(tokens[0].toLowerCase(Locale.ROOT), tokens[1]);
                    continue;
                }
                if (values == null) {
                    ncols = Integer.parseInt(require(header, "ncols"));
                    nrows = Integer.parseInt(require(header, "nrows"));
                    if (ncols < 1 || nrows < 1 || (long) ncols * nrows > Integer.MAX_VALUE - 8) {
                        throw new IOException("bad grid size " + ncols + " x " + nrows);
                    }
                    if (header.containsKey("nodata_value")) {
                        nodata = Double.parseDouble(header.get("nodata_value"));
                    }
                    values = new float[ncols * nrows];
                }
                for (String t : tokens) {
                    if (count == values.length) {
                        throw new IOException("more than " + values.length + " grid values");
                    }
                    double v = Double.parseDouble(t);
                    values[count++] = (v == nodata || Double.isNaN(v)) ? Float.NaN : (float) v;
                }
            }
            if (values == null || count != values.length) {
                throw new IOException("expected " + ((long) ncols * nrows) + " grid values, got " + count);
            }
            double cellSize = Double.parseDouble(require(header, "cellsize"));
            if (!(cellSize > 0) || Double.isInfinite(cellSize)) {
                throw new IOException("bad cellsize " + cellSize);
            }
            double xll = corner(header, "xll", cellSize);
            double yll = corner(header, "yll", cellSize);
            return new Grid(ncols, nrows, xll, yll, cellSize, values);
        }

        private static String require(Map<String, String> header, String key) throws IOException {
            String v = header.get(key);
            if (v == null) {
                throw new IOException("grid header lacks " + key);
            }
            return v;
        }

        private static double corner(Map<String, String> header, String prefix, double cellSize) throws IOException {
            if (header.containsKey(prefix + "corner")) {
                return Double.parseDouble(header.get(prefix + "corner"));
            }
            if (header.containsKey(prefix + "center")) {
                return Double.parseDouble(header.get(prefix + "center")) - cellSize / 2;
            }
            throw new IOException("grid header lacks " + prefix + "corner / " + prefix + "center");
        }

        /**
         * Height at (lat, lon), bilinear between the four nearest cell centres. Between the
         * outermost cell centres and the grid edge the edge values are held. Outside the grid, or
         * when a cell with non-zero weight is NODATA, the height is 0.
         */
        double heightAt(double lat, double lon) {
            double gx = (lon - xllCorner) / cellSize;                 // 0 .. ncols across the grid
            double gy = (yllCorner + nrows * cellSize - lat) / cellSize; // 0 .. nrows from the north edge
            if (!(gx >= 0 && gx <= ncols && gy >= 0 && gy <= nrows)) {
                return 0;
            }
            double fx = clamp(gx - 0.5, ncols - 1);
            double fy = clamp(gy - 0.5, nrows - 1);
            int c0 = (int) Math.floor(fx);
            int r0 = (int) Math.floor(fy);
            double tx = fx - c0;
            double ty = fy - r0;
            int c1 = Math.min(c0 + 1, ncols - 1);
            int r1 = Math.min(r0 + 1, nrows - 1);
            double sum = 0;
            sum += weighted(r0, c0, (1 - ty) * (1 - tx));
            sum += weighted(r0, c1, (1 - ty) * tx);
            sum += weighted(r1, c0, ty * (1 - tx));
            sum += weighted(r1, c1, ty * tx);
            return Double.isNaN(sum) ? 0 : sum;
        }

        private double weighted(int row, int col, double w) {
            return w == 0 ? 0 : w * values[row * ncols + col]; // NaN (NODATA) poisons the sum
        }

        private static double clamp(double v, double max) {
            return v < 0 ? 0 : (v > max ? max : v);
        }
    }

    /** Formats a height compactly with at most 3 decimals, e.g. "1234.5", "0", "-12.25". */
    static String format(double h) {
        long milli = Math.round(h * 1000);
        return milli == 0 ? "0" : BigDecimal.valueOf(milli, 3).stripTrailingZeros().toPlainString();
    }

    /** Builds the response line for one request, or returns null if a parameter is bad or missing. */
    static String row(Grid grid, String rawQuery) {
        Map<String, String> q = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
                    } catch (IllegalArgumentException e) {
                        return null;
                    }
                }
            }
        }
        double lat;
        double lon;
        double delta;
        int num;
        try {
            lat = Double.parseDouble(q.get("Lati"));
            lon = Double.parseDouble(q.get("Long"));
            delta = Double.parseDouble(q.get("LongDelta"));
            num = Integer.parseInt(q.get("Num"));
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
        if (!Double.isFinite(lat) || !Double.isFinite(lon) || !Double.isFinite(delta) || num < 0 || num > MAX_NUM) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k <= num; k++) {
            if (k > 0) {
                sb.append('|');
            }
            sb.append(format(grid.heightAt(lat, lon + k * delta)));
        }
        return sb.toString();
    }

    private static void handle(Grid grid, HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String last = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
            int status;
            String body;
            if (!SCRIPT.matcher(last).matches()) {
                status = HttpURLConnection.HTTP_NOT_FOUND;
                body = "NG";
            } else if (!"GET".equals(ex.getRequestMethod())) {
                status = HttpURLConnection.HTTP_BAD_METHOD;
                body = "NG";
            } else {
                String line = row(grid, ex.getRequestURI().getRawQuery());
                status = line == null ? HttpURLConnection.HTTP_BAD_REQUEST : HttpURLConnection.HTTP_OK;
                body = line == null ? "NG" : line;
            }
            byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    /**
     * Loads the grid and starts serving on 127.0.0.1:port (port 0 picks a free port; read it back
     * with {@code server.getAddress().getPort()}). Stop it with {@code server.stop(0)}; the worker
     * threads are daemons.
     */
    public static HttpServer start(Path gridFile, int port) throws IOException {
        Grid grid;
        try (BufferedReader in = Files.newBufferedReader(gridFile, StandardCharsets.UTF_8)) {
            grid = Grid.parse(in);
        } catch (NumberFormatException e) {
            throw new IOException("bad number in " + gridFile + ": " + e.getMessage(), e);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final Grid g = grid;
        server.createContext("/", ex -> handle(g, ex));
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "elevation-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: java stubs/elevation/ElevationServer.java <grid.asc> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = start(Paths.get(args[0]), port);
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        System.out.flush();
        // The server's dispatcher thread keeps the JVM alive until the process is killed.
    }
}
