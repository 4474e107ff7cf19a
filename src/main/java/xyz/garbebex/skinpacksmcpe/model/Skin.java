/*
 * Holds one skin's numeric id and its skin and preview file names.
 */
package xyz.garbebex.skinpacksmcpe.model;

public class Skin
{
    public int id;

    public String skin;
    public String preview;

    public String getId()
    {
        return id+skin+preview;
    }
}
