package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;

import java.util.Date;

/**
 * History resource.
 */

public class NdDevHistoryResource extends NdDevResource
{
    /**
     * This backs the overridden getVersionID and setVersionID, so the version is kept in this
     * class, not in NdDevResource.
     */
    private String versionId2;
    private String author;
    private Date date;
    private String comment;
    /**
     * Defaults to false until setLatest is called.
     */
    private boolean isLatest;

    /** Set when this version deleted the item. */
    private boolean deleted;

    /**
     * Constructor.
     * 
     * @param resourceManager resource manager
     */
    public NdDevHistoryResource(NdDevResourceManager resourceManager)
    {
        super(resourceManager);
    }

    /** {@inheritDoc} */
    @Override
    public Object clone()
    {
        // The cast checks that the copy keeps this class's runtime type.
        return (NdDevHistoryResource) super.clone();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isTransferable()
    {
        // History entries cannot be dragged, copied or moved.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public String getEntityType()
    {
        // The same "history" key also gives the localized entity type.
        return "history";
    }

    /** {@inheritDoc} */
    @Override
    public String getLocalizedEntityType()
    {
        return NdStrings.getString("history");
    }

    /**
     * @param versionID version id
     */
    @Override
    public void setVersionID(String versionID)
    {
        this.versionId2 = versionID;
    }

    /**
     * @return version identifier
     */
    @Override
    public String getVersionID()
    {
        return versionId2;
    }

    /**
     * @param a author
     */
    public void setAuthor(String a)
    {
        this.author = a;
    }

    /**
     * @return author
     */
    public String getAuthor()
    {
        return author;
    }

    /**
     * @param d date
     */
    public void setDate(Date d)
    {
        this.date = d;
    }

    /**
     * @return date
     */
    public Date getDate()
    {
        return date;
    }

    /**
     * @param c comment
     */
    public void setComment(String c)
    {
        this.comment = c;
    }

    /**
     * @return comment
     */
    public String getComment()
    {
        return comment;
    }

    /**
     * @param d true when this version deleted the item
     */
    public void setDeleted(boolean d)
    {
        deleted = d;
    }

    /**
     * @return true when this version deleted the item
     */
    public boolean isDeleted()
    {
        return deleted;
    }

    /**
     * @param l isLatest
     */
    public void setLatest(boolean l)
    {
        this.isLatest = l;
    }

    /**
     * @return isLatest
     */
    public boolean isLatest()
    {
        return isLatest;
    }
}
