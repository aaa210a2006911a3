/*
 * Holds a frame rectangle list as a header plus an array of rectangles. The header's length
 * decides how many rectangles take part in equality and hashing.
 */
package com.bosch.myspin;

public class FrameRectangleList {

	public ExtraInfo header = new ExtraInfo();      //! Header of the frame rect list
    public FrameRectangle[] rectangles = null;       //! Array of 'length' frame rectangles

	public FrameRectangleList() {
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof FrameRectangleList))
        {
            return false;
        }

        FrameRectangleList other = (FrameRectangleList)o;
        boolean result = true;

        // Only the first header.getLength() rectangles are compared, so both arrays must hold at
        // least that many entries; extra trailing entries are ignored.
        result = result && this.header.equals(other.header);

        for (int i = 0; i < this.header.getLength() && result; ++i)
        {
            result = result && this.rectangles[i].equals(other.rectangles[i]);
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        int result = 0;

        result = result ^ this.header.hashCode();
        for (int i = 0; i < this.header.getLength(); ++i)
        {
            // Folds each counted rectangle's hash with a multiplier of 31 onto the header hash, so
            // the order of rectangles changes the result.
            result = 31 * result + this.rectangles[i].hashCode();
        }

        return result;
    }

    @Override
    public String toString()
    {
        String result = "FrameRectangleList ( ";
        result = result + this.header.toString();
        result = result + " )";

        return result;
    }
}
