/*
 * Groups the skins found in one asset folder under that folder's name.
 */
package xyz.garbebex.skinpacksmcpe.model;

import java.util.ArrayList;

public class SkinsCollection
{
    public String name;
    public ArrayList<Skin> skins = new ArrayList<>();
}
