package xyz.garbebex.skinpacksmcpe.view;

/**
 * Navigation calls. Collections and skins are addressed by number, or a skin by name.
 */
public interface IMainActivity
{
    void setTitle(String title);
    
    void showGallery(int collectionNumber);

    void showCollectionSkins(int collectionNumber);

    void showSkin(int collectionNumber, int skinNumber, int offset);

    void showSkin(int collectionNumber, int skinNumber);

    void showSkin(int collectionNumber, String skinName);

    void showToolbar(int visibility);

    void saveSkin(int collectionNumber, int skinNumber, int offset);
}
