/*
 * Records a drawing path as a list of moveTo and quadTo actions so it can go into a Parcel, then
 * replays them into an android Path when drawn. moveTo and quadTo only append to the list;
 * drawThisPath resets mPath and rebuilds it from that list. The parcel holds the done flag and the
 * action list, and each PathAction writes its type ordinal and four floats.
 */
package com.quadavik.imageeditorlib.drawitems;

import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A path recorded as a list of actions so that it can be parceled and rebuilt.
 */
public class CustomPath implements Parcelable {

    /**
     * Rebuilt by drawThisPath and not parceled, so it is empty until drawThisPath runs.
     */
    Path mPath = new Path();
    /**
     * Stored as an int so it can be written to the Parcel; any nonzero value means done.
     */
    int mDone;

    private ArrayList<PathAction> actions;

    public static class PathAction implements Parcelable {
        enum PathActionType {
            QUAD_TO,
            MOVE_TO,
        }

        /**
         * Written as an ordinal, so reordering QUAD_TO and MOVE_TO would change what existing
         * parcels mean.
         */
        PathActionType mActionType;
        private float x;
        private float y;
        /**
         * For QUAD_TO, x and y are the control point and x2 and y2 the end point; MOVE_TO stores 0
         * in both.
         */
        private float x2;
        private float y2;

        PathActionType getActionType() { return mActionType; }

        protected PathAction(Parcel in) {
            int position = in.readInt();
            mActionType = PathActionType.values()[position];

            x  = in.readFloat();
            y  = in.readFloat();
            x2 = in.readFloat();
            y2 = in.readFloat();
        }

        @Override
        public String toString() {
            return "PathAction [x=" + x + ", y=" + y + ", x2=" + x2 + ", y2=" + y2 + "]";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes in the same order that the Parcel constructor reads.
            dest.writeInt(mActionType.ordinal());
            dest.writeFloat(x);
            dest.writeFloat(y);
            dest.writeFloat(x2);
            dest.writeFloat(y2);
        }

        public PathAction(float xVal, float yVal, float x2Val, float y2Val, PathActionType actionType) {
            mActionType = actionType;
            x = xVal;
            y = yVal;
            x2 = x2Val;
            y2 = y2Val;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getX2() {
            return x2;
        }

        public float getY2() {
            return y2;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PathAction> CREATOR = new Creator<PathAction>() {
            @Override
            public PathAction createFromParcel(Parcel in) {
                return new PathAction(in);
            }

            @Override
            public PathAction[] newArray(int size) {
                return new PathAction[size];
            }
        };
    }

    //
    // Methods
    //
    public CustomPath() {
        actions = new ArrayList<>();
    }

    @Override
    public String toString() {

        String retVal = "";

        for (PathAction pathAction : actions) {
            // Joins each action's text with no separator, and gives an empty string when there are
            // no actions.
            retVal += pathAction.toString();
        }

        return retVal;
    }

    public void moveTo(float x, float y) {
        // Only records the action; mPath does not change until drawThisPath.
        actions.add(new PathAction(x, y, 0, 0, PathAction.PathActionType.MOVE_TO));
    }

    public void quadTo(float x1, float y1, float x2, float y2) {
        actions.add(new PathAction(x1, y1, x2, y2, PathAction.PathActionType.QUAD_TO));
    }

    public Path getPath() { return mPath; }

    public boolean isDone() { return mDone != 0; }

    public void setDone() { mDone = 1; }

    public void drawThisPath() {

        // Without the reset, each replay would add to the previous one and repeat the stroke.
        mPath.reset();

        /*
         * A path made only of moveTo actions draws nothing, so a tiny line is
         * added at the last moveTo position to make it visible.
         */

        boolean moveToDone  = false;
        boolean quadToFound = false;

        float lastMoveToX = 0;
        float lastMoveToY = 0;

        for (PathAction action: actions)  {

            if (action.getActionType().equals(PathAction.PathActionType.MOVE_TO)) {

                lastMoveToX = action.getX();
                lastMoveToY = action.getY();

                mPath.moveTo(lastMoveToX, lastMoveToY);
                moveToDone = true;

            } else if (action.getActionType().equals(PathAction.PathActionType.QUAD_TO)) {

                mPath.quadTo(action.getX(), action.getY(), action.getX2(), action.getY2());
                quadToFound = true;

            }
        }

        // Draw a little over
        if (quadToFound == false && moveToDone) {
            // Example: a single moveTo(10,20) gives moveTo(10,20) followed by lineTo(10,20.001),
            // so a stroke with a round cap shows a dot; if any quadTo exists, no such line is
            // added.
            mPath.lineTo(lastMoveToX, lastMoveToY + 0.001f);
        }
    }

    //
    // Parcelable implementation
    //
    protected CustomPath(Parcel in) {
        actions = new ArrayList<>();
        // mDone is read before the list, matching writeToParcel.
        mDone = in.readInt();
        in.readList(actions, PathAction.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDone);
        dest.writeList(actions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomPath> CREATOR = new Creator<CustomPath>() {
        @Override
        public CustomPath createFromParcel(Parcel in) {
            return new CustomPath(in);
        }

        @Override
        public CustomPath[] newArray(int size) {
            return new CustomPath[size];
        }
    };
}
