/*
 * Static helpers that build closed Path outlines from a centre point and a size; none of them
 * keeps state. The petal and heart are cubic Bézier curves that start and end at one point, while
 * the star and polygon join straight lines between points on circles.
 */
package com.galnotor.haisty.collage.utils;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;

/**
 * Builds paths for petal, heart, star and polygon shapes.
 */
public class ShapeClass {


    /**
     * Control points lie at petalRadius along fromDegree and toDegree, measured clockwise from
     * straight up on screen: angle 0 gives (x, y - r) and 90 gives (x + r, y). Offsets are
     * truncated to int.
     */
    public static Path addPetal(int petalRadius, double fromDegree,
                                double toDegree, Point origin) {
        Path path = new Path();
        path.moveTo(origin.x, origin.y);

        path.cubicTo(
                origin.x
                        - (int) (petalRadius * Math.sin(-Math
                        .toRadians(fromDegree))),
                origin.y
                        - (int) (petalRadius * Math.cos(-Math
                        .toRadians(fromDegree))),
                origin.x
                        - (int) (petalRadius * Math
                        .sin(-Math.toRadians(toDegree))),
                origin.y
                        - (int) (petalRadius * Math
                        .cos(-Math.toRadians(toDegree))), origin.x,
                origin.y);
        path.close();
        return path;
    }


    public static Path getHeartPath(int radius, Point origin) {
        Path heartPath = new Path();
        // radius >> 1 is the integer half, e.g. 5 for radius 10, so the path starts at the bottom
        // tip, 5 below origin.
        heartPath.moveTo(origin.x, origin.y + (radius >> 1));

        // Left lobe from the tip to the top notch at origin.y - 5; for radius 10 the controls are
        // (x - 15, y - 5) and (x, y - 10).
        heartPath.cubicTo(origin.x - radius - (radius >> 1), origin.y
                        - (radius >> 1), origin.x, origin.y - radius, origin.x, origin.y
                        - (radius >> 1)

        );

        // Right lobe mirrors the left one, back down to the tip.
        heartPath.cubicTo(origin.x, origin.y - radius, origin.x + radius
                        + (radius >> 1), origin.y - (radius >> 1), origin.x, origin.y
                        + (radius >> 1)

        );
        heartPath.close();

        return heartPath;
    }


    public static Path getStar(float centerX, float centerY, float outerRadius,
                               float innerRadius) {
        // -90 degrees puts the first outer point straight up on screen.
        float startPhase = -90;
        int rays = 5;
        // 72 degrees between rays; each inner point sits 36 degrees past its outer point.
        double rotation = 2 * Math.PI / rays;

        Path path = new Path();

        path.moveTo((float) (centerX + outerRadius
                        * Math.cos(Math.toRadians(startPhase))),
                (float) (centerY + outerRadius
                        * Math.sin(Math.toRadians(startPhase))));

        // First inner vertex, between the top ray and the next ray clockwise.
        path.lineTo((float) (centerX + innerRadius
                        * Math.cos(Math.toRadians(startPhase) + rotation / 2)),
                (float) (centerY + innerRadius
                        * Math.sin(Math.toRadians(startPhase) + rotation / 2)));

        // Adds the other four outer and inner pairs, giving ten vertices in all.
        for (int i = 1; i < rays; i++) {
            path.lineTo((float) (centerX + outerRadius
                            * Math.cos(Math.toRadians(startPhase) + i * rotation)),
                    (float) (centerY + outerRadius
                            * Math.sin(Math.toRadians(startPhase) + i * rotation)));
            path.lineTo(
                    (float) (centerX + innerRadius
                            * Math.cos(Math.toRadians(startPhase) + i * rotation
                            + rotation / 2)),
                    (float) (centerY + innerRadius
                            * Math.sin(Math.toRadians(startPhase) + i * rotation
                            + rotation / 2)));
        }
        path.close();
        return path;
    }

    public static Path getPolygon(PointF origin, float radius, float startAngle,
                                  float sweepAngle) {
        Path path = new Path();

        // The first vertex sits at startAngle; the loop adds the rest.
        PointF point = Utils.getPointOnCircle(radius, startAngle, origin);
        path.moveTo(point.x, point.y);
        // sweepAngle must be positive or this loop never ends. The bound is startAngle+360, so
        // sweep 90 gives four vertices from any start: start 100 gives 100, 190, 280 and 370.
        for (float f = startAngle + sweepAngle; f < startAngle + 360; f = f + sweepAngle) {
            point = Utils.getPointOnCircle(radius, f, origin);
            path.lineTo(point.x, point.y);
        }

        // close draws the last edge back to the first vertex.
        path.close();

        return path;
    }

}
