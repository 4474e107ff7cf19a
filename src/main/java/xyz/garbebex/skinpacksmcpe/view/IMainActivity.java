package xyz.garbebex.skinpacksmcpe.view;

/**
 * Navigation calls to MainActivity. from is one of its FROM_ codes; id and position are list
 * indexes, as Model.save takes them, and key is a favorite's key.
 */
public interface IMainActivity
{
    void setTitle(String title);
    
    void showGallery(int visibility);

    void showCollectionSkins(int position);

    void showSkin(int from, int id, int position);

    void showSkin(int from, int id);

    void showSkin(int from, String key);

    void showToolbar(int visibility);

    void saveSkin(int from, int id, int position);
}
