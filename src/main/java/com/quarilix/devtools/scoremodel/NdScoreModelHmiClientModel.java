/*
 * Client-side score model that forwards every read and edit to a host through the inherited
 * remoteMethodCall and remoteMethodCallInt, turning the returned strings into booleans, integers,
 * arrays and rendering-info objects. It also keeps local state: lazily filled copies of the
 * characteristic count, the read-only flag and the optional-characteristic list, plus binCache, a
 * Vector of per-characteristic Vectors of ScoreCellModel indexed as [characteristic][bin].
 * Structural edits update the host and binCache together, either shifting the cached cells and
 * renumbering them or rebuilding them with fresh cells. After dispose the bin cache is gone, so
 * those cache steps are skipped and cells are built on each request.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorAbstractHmiClientModel;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;
import com.quarilix.template.metaphor.NdRangeTableModel;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelBinBatchSupport;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelBinRenderingInfo;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelCharRenderingInfo;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelModel;
import com.quarilix.template.metaphor.scoremodel.ScoreCellModel;

import java.util.Vector;

/**
 * ScoreModel Metaphor HMI model.
 */
public class NdScoreModelHmiClientModel extends NdMetaphorAbstractHmiClientModel 
implements NdScoreModelModel
{
    /**
     * Sentinel with two roles: it marks the int caches as not yet fetched, and, passed as a bin
     * index to ensureBinCacheCapacity, it asks for only the characteristic column to exist.
     */
    private static final int UNSET_INDEX = -1;
    
    /**
     * Filled on first getCharacteristicCount and reset by the insert, delete and add
     * characteristic methods; moves keep it, since they do not change the count.
     */
    private int characteristicCountCache = UNSET_INDEX;
    /**
     * Holds three states: -1 not yet asked, 1 read-only, 0 editable; no method in this class
     * resets it once set.
     */
    private int readOnlyCache = UNSET_INDEX;
    /**
     * Null means it must be fetched again; the insert, delete and add characteristic methods clear
     * it.
     */
    private String[] optionalCharacteristicsCache = null;

    /**
     * Cache for Matrix cell model
     */
    private Vector binCache = new Vector();
    

    public NdScoreModelHmiClientModel(NdEditorContext ctx, 
                                      String context,
                                      String id) {
        super(ctx, context, id);
    }

    @Override
    public void dispose() {
        // With binCache null, every "if (binCache != null)" block below is skipped, and
        // getBinRangeTableModel returns a new cell on each call instead of a cached one.
        binCache = null;
    }

    @Override
    public String[] getAllowedReasonCodes() {
        return deserializeStringArray(remoteMethodCall("getAllowedReasonCodes"));
    }
    
    @Override
    public boolean isReadOnly() {
        if (readOnlyCache == UNSET_INDEX) {
            // Stores the base class answer as 1 or 0, so the lookup runs only on the first call.
            readOnlyCache = super.isReadOnly() ? 1 : 0;
        }
        return readOnlyCache != 0;
    }
    
    @Override
    public boolean getUseReasonCodes() {
        return deserializeBoolean(remoteMethodCall("getUseReasonCodes"));
    }
    
    @Override
    public boolean isAllowExpressions() {
        return deserializeBoolean(remoteMethodCall("isAllowExpressions"));
    }
    
    @Override
    public int getCharacteristicCount()
    throws com.quarilix.template.metaphor.NdMetaphorModelException {
        // The count is fetched once and reused until a characteristic is inserted, deleted or
        // added.
        if (characteristicCountCache == UNSET_INDEX) {
            characteristicCountCache = deserializeInteger(remoteMethodCall("getCharacteristicCount"));
        }
        return characteristicCountCache;
    }

    @Override
    public void insertNewCharacteristic(int index, String source)
    throws com.quarilix.template.metaphor.NdMetaphorModelException {
        // Resetting before the remote call makes the next getCharacteristicCount fetch the count
        // again from the host.
        characteristicCountCache = UNSET_INDEX;
        remoteMethodCall("insertNewCharacteristic", index, source);
        
        // getBinCount is called after the host insert, so it returns the new characteristic's bin
        // count, and one cell is built for each of its bins.
        Vector newCharCache = new Vector();
        int binCount = getBinCount(index);
        
        for (int i = 0; i < binCount; i++) {
            newCharCache.insertElementAt(createScoreCell(index, i), i);
        }        
        if (binCache != null) {
            // Padding to index - 1 makes the cache at least index long, so insertElementAt(index)
            // is legal; for example a cache of size 2 and index 4 gets empty columns at 2 and 3
            // first, and index 0 needs no padding.
            ensureBinCacheCapacity(index - 1, UNSET_INDEX);
            binCache.insertElementAt(newCharCache, index);
            // Every column after the insert has moved up by one, so its cells are given their new
            // characteristic index; inserting at 1 moves the old column 1 to 2 and its cells get
            // setCharacteristicIndex(2).
            for (int i = index + 1; i < binCache.size(); i++) {
                Vector vec = (Vector) binCache.elementAt(i);
                if (vec != null) {
                    for (int j = 0; j < vec.size(); j++) {
                        ScoreCellModel model = (ScoreCellModel) vec.elementAt(j);
                        if (model != null) {
                            model.setCharacteristicIndex(i);
                        }
                    }
                }
            }
        }
        // The set of optional characteristics still available may have changed, so the next
        // request re-fetches it.
        optionalCharacteristicsCache = null;
    }

    @Override
    public void deleteCharacteristic(int index)
    throws com.quarilix.template.metaphor.NdMetaphorModelException {
        
        // The cache is updated before the host call, the reverse of the insert order; padding
        // first makes sure index exists so removeElementAt does not throw.
        if (binCache != null) {
            ensureBinCacheCapacity(index, UNSET_INDEX);
            binCache.removeElementAt(index);
            // Columns after the removed one slide down by one, so each cell gets its new
            // characteristic index; deleting 1 renumbers the old column 2 to 1.
            for (int i = index; i < binCache.size(); i++) {
                Vector vec = (Vector) binCache.elementAt(i);
                if (vec != null) {
                    for (int j = 0; j < vec.size(); j++) {
                        ScoreCellModel model = (ScoreCellModel) vec.elementAt(j);
                        if (model != null) {
                            model.setCharacteristicIndex(i);
                        }
                    }
                }
            }
        }
        
        characteristicCountCache = UNSET_INDEX;
        remoteMethodCall("deleteCharacteristic", index);
        optionalCharacteristicsCache = null;        
    }

    public void addNewCharacteristic(String string) 
    throws NdMetaphorModelException {
        // Appending adds a characteristic, so the cached count is dropped before the host call.
        characteristicCountCache = UNSET_INDEX;
        remoteMethodCall("addNewCharacteristic", string);
        
        if (binCache != null) {
            Vector newCharCache = new Vector();
            // The cache size is taken as the new characteristic's index, so the cache is expected
            // to hold one column per characteristic before the append.
            int charIndex = binCache.size();
            int binCount = getBinCount(charIndex);
            
            for (int i = 0; i < binCount; i++) {
                newCharCache.insertElementAt(createScoreCell(charIndex, i), i);
            }        
             binCache.addElement(newCharCache);
        } 
        optionalCharacteristicsCache = null;
    }

    @Override
    public void moveCharacteristicDown(int characteristicIndex)
    throws com.quarilix.template.metaphor.NdMetaphorModelException {
        // Instead of swapping cached columns, both affected positions are rebuilt with fresh cells
        // from the host's bin counts after the move; padding to characteristicIndex + 1 makes both
        // setElementAt calls legal.
        remoteMethodCall("moveCharacteristicDown", characteristicIndex);
        if (binCache != null) {
            ensureBinCacheCapacity(characteristicIndex + 1, UNSET_INDEX);

            Vector newCharCache = new Vector();
            int binCount = getBinCount(characteristicIndex);
            
            for (int i = 0; i < binCount; i++) {
                newCharCache.insertElementAt(createScoreCell(characteristicIndex, i), i);
            }
            binCache.setElementAt(newCharCache, characteristicIndex);

            newCharCache = new Vector();
            binCount = getBinCount(characteristicIndex + 1);
            
            for (int i = 0; i < binCount; i++) {
                newCharCache.insertElementAt(createScoreCell(characteristicIndex + 1, i), i);
            }
            binCache.setElementAt(newCharCache, characteristicIndex + 1);
        }
    }

    @Override
    public void moveCharacteristicUp(int characteristicIndex)
    throws com.quarilix.template.metaphor.NdMetaphorModelException {
        // Rebuilds columns characteristicIndex - 1 and characteristicIndex after the host move;
        // padding to characteristicIndex covers both, and characteristicIndex must be at least 1
        // for the lower slot to exist.
        remoteMethodCall("moveCharacteristicUp", characteristicIndex);
        if (binCache != null) {
            ensureBinCacheCapacity(characteristicIndex, UNSET_INDEX);

            Vector newCharCache = new Vector();
            int binCount = getBinCount(characteristicIndex - 1);
            
            for (int i = 0; i < binCount; i++) {
                newCharCache.insertElementAt(createScoreCell(characteristicIndex - 1, i), i);
            }
            binCache.setElementAt(newCharCache, characteristicIndex - 1);

            newCharCache = new Vector();
            binCount = getBinCount(characteristicIndex);
            
            for (int i = 0; i < binCount; i++) {
                newCharCache.insertElementAt(createScoreCell(characteristicIndex, i), i);
            }
            binCache.setElementAt(newCharCache, characteristicIndex);
        }
    }
    

    @Override
    public String[] getAvailableOptionalCharacteristics()
    throws com.quarilix.template.metaphor.NdMetaphorModelException {

        // Fetched once and kept until a characteristic insert, delete or add sets it back to null.
        if (optionalCharacteristicsCache == null) {
            optionalCharacteristicsCache = deserializeStringArray(remoteMethodCall("getAvailableOptionalCharacteristics"));
        }
        return optionalCharacteristicsCache;
    }

    /**
     * The characteristic getters and setters below go straight to the host with no caching;
     * labels, baseline scores and descriptions come back as the raw strings.
     */
    public String getCharacteristicLabel(int index) {
        return remoteMethodCall("getCharacteristicLabel", index);
    }

    public boolean isCharacteristicOptional(int index) {
        return deserializeBoolean(remoteMethodCall("isCharacteristicOptional", index));
    }

    public String getCharacteristicBaselineScore(int index) {
        return remoteMethodCall("getCharacteristicBaselineScore", index);
    }

    @Override
    public void setCharacteristicBaselineScore(int charIndex, String source)
    throws com.quarilix.template.metaphor.NdMetaphorModelException {
        remoteMethodCall("setCharacteristicBaselineScore", charIndex, source);
    }

    public String getCharacteristicDescription(int index) {
        return remoteMethodCall("getCharacteristicDescription", index);
    }

    @Override
    public void setCharacteristicDescription(int charIndex, String source) {
        remoteMethodCall("setCharacteristicDescription", charIndex, source);
    }

    public void validateCharacteristicRanges(int characteristicIndex)
    throws com.quarilix.template.metaphor.NdMetaphorModelException {
        remoteMethodCall("validateCharacteristicRanges", characteristicIndex);
    }

    @Override
    public int getBinCount(int characteristicIndex)
    throws com.quarilix.template.metaphor.NdMetaphorModelException {
        // Not cached: each call, including those inside the insert and move loops, is a separate
        // remote call.
        return deserializeInteger(remoteMethodCall("getBinCount", characteristicIndex));
    }

    @Override
    public void insertNewBin(int characteristicIndex, int rangeIndex)
    throws com.quarilix.template.metaphor.NdMetaphorModelException {
        // Host first, then cache; padding to rangeIndex - 1 makes the column at least rangeIndex
        // long, so inserting at 3 into a column of size 1 first adds null placeholders at 1 and 2.
        remoteMethodCall("insertNewBin", characteristicIndex, rangeIndex);
        
        if (binCache != null) {
            ensureBinCacheCapacity(characteristicIndex, rangeIndex - 1);
            Vector charCache = (Vector) binCache.elementAt(characteristicIndex);
            
            if (charCache == null) {
                charCache = new Vector();
            }
            
            charCache.insertElementAt(createScoreCell(characteristicIndex, rangeIndex), rangeIndex);
            // Bins after the inserted one shifted right by one, so each cached cell gets its new
            // bin index.
            for (int i = rangeIndex + 1; i < charCache.size(); i++) {
                ScoreCellModel model = (ScoreCellModel) charCache.elementAt(i);
                
                if (model != null) {
                    model.setBinIndex(i);
                }
            }
            // Stores the column back so a newly created Vector from the null branch ends up in the
            // cache.
            binCache.setElementAt(charCache, characteristicIndex);
        }
    }

    /**
     * Adds a new bin to the given characteristic and appends its cell to the cache.
     * @param characteristicIndex
     * @throws NdMetaphorModelException
     */
    public void addNewBin(int characteristicIndex)
    throws NdMetaphorModelException
    {
        // The new cell's bin index is the column's current size, so it lines up with the host's
        // new bin only if the column held exactly the existing bins.
        remoteMethodCall("addNewBin", characteristicIndex);
        if (binCache != null) {
            ensureBinCacheCapacity(characteristicIndex, UNSET_INDEX);
            Vector charCache = (Vector) binCache.elementAt(characteristicIndex);
            
            if (charCache == null) {
                charCache = new Vector();
            }
	       	charCache.addElement(createScoreCell(characteristicIndex, charCache.size()));
            binCache.setElementAt(charCache, characteristicIndex);
        }        
    }

    @Override
    public void deleteBin(int characteristicIndex, int rangeIndex)
    throws com.quarilix.template.metaphor.NdMetaphorModelException {
        // The cache is updated before the host call; padding to rangeIndex means removeElementAt
        // removes a null placeholder rather than throwing when that bin was never cached.
        if (binCache != null) {
            ensureBinCacheCapacity(characteristicIndex, rangeIndex);            
            Vector tmp = (Vector) binCache.elementAt(characteristicIndex);
            tmp.removeElementAt(rangeIndex);
            
            // Bins after the removed one move down by one, so their cells get the new bin index.
            for (int i = rangeIndex; i < tmp.size(); i++) {
                ScoreCellModel model = (ScoreCellModel) tmp.elementAt(i);
                if (model != null) {
                    model.setBinIndex(i);
                }
            }           
            binCache.setElementAt(tmp, characteristicIndex);
        }
        remoteMethodCall("deleteBin", characteristicIndex, rangeIndex);
    }
    
    @Override
    public void moveBinDown(int characteristicIndex, int rangeIndex)
    throws com.quarilix.template.metaphor.NdMetaphorModelException {
        // After the host move, both bins are replaced with fresh cells rather than swapped; cell
        // objects handed out earlier for these positions are no longer in the cache.
        remoteMethodCall("moveBinDown", characteristicIndex, rangeIndex);
        
        if (binCache != null) {
            ensureBinCacheCapacity(characteristicIndex, rangeIndex + 1);
            Vector tmp = (Vector) binCache.elementAt(characteristicIndex);
            
            tmp.setElementAt(createScoreCell(characteristicIndex, rangeIndex), rangeIndex);
            tmp.setElementAt(createScoreCell(characteristicIndex, rangeIndex + 1), rangeIndex + 1);
            binCache.setElementAt(tmp, characteristicIndex);
        }
    }

    @Override
    public void moveBinUp(int characteristicIndex, int rangeIndex)
    throws com.quarilix.template.metaphor.NdMetaphorModelException {
        // Padding to rangeIndex also covers rangeIndex - 1; rangeIndex must be at least 1 so the
        // lower slot exists.
        remoteMethodCall("moveBinUp", characteristicIndex, rangeIndex);
        
        if (binCache != null) {
            ensureBinCacheCapacity(characteristicIndex, rangeIndex);
            Vector tmp = (Vector) binCache.elementAt(characteristicIndex);
            
            tmp.setElementAt(createScoreCell(characteristicIndex, rangeIndex - 1), rangeIndex - 1);
            tmp.setElementAt(createScoreCell(characteristicIndex, rangeIndex), rangeIndex);
            binCache.setElementAt(tmp, characteristicIndex);
        }
    }

    /**
     * Bin getters and setters pass straight to the host; only the boolean ones decode the returned
     * string.
     */
    public String getBinLabel(int characteristicIndex, int rangeIndex) {
        return remoteMethodCall("getBinLabel", characteristicIndex, rangeIndex);    
    }

    @Override
    public void setBinLabel(int characteristicIndex, int rangeIndex, String string) {
        remoteMethodCall("setBinLabel", characteristicIndex, rangeIndex, string);
    }

    public boolean isBinUnexpected(int characteristicIndex, int rangeIndex) {
        return deserializeBoolean(remoteMethodCall("isBinUnexpected", characteristicIndex, rangeIndex));
    }

    @Override
    public void setBinUnexpected(int characteristicIndex, int rangeIndex, boolean b) {
        remoteMethodCall("setBinUnexpected", characteristicIndex, rangeIndex, b);
    }

    public String getBinReasonCodeName(int characteristicIndex, int rangeIndex) {
        return remoteMethodCall("getBinReasonCodeName", characteristicIndex, rangeIndex);
    }

    @Override
    public void setBinReasonCodeName(int characteristicIndex, int rangeIndex, String string) {
        remoteMethodCall("setBinReasonCodeName", characteristicIndex, rangeIndex, string);
    }

    public String getBinReasonMessage(int characteristicIndex, int rangeIndex) {
        return remoteMethodCall("getBinReasonMessage", characteristicIndex, rangeIndex);    
    }

    public String getBinScoreWeight(int characteristicIndex, int rangeIndex) {
        return remoteMethodCall("getBinScoreWeight", characteristicIndex, rangeIndex);
    }

    /**
     * This overload and the one taking a String both call the same remote method, one with a
     * double weight and one with the raw text.
     */
    public void setBinScoreWeight(int characteristicIndex, int rangeIndex, double d) {
        remoteMethodCall("setBinScoreWeight", characteristicIndex, rangeIndex, d);
    }
    
    public boolean isBinAllOther(int characteristicIndex, int rangeIndex) {
        return deserializeBoolean(remoteMethodCall("isBinAllOther", characteristicIndex, rangeIndex));
    }

    /**
     * Range operations address a field by characteristic, bin and field index; they do not touch
     * binCache, so cached bin cells keep their indexes.
     */
    public void deleteRange(int characteristicIndex, int rangeIndex, int fieldIndex) {
        remoteMethodCallInt("deleteRange", characteristicIndex, rangeIndex, fieldIndex);
    }

    public void moveRangeUp(int characteristicIndex, int rangeIndex, int fieldIndex) {
        remoteMethodCallInt("moveRangeUp", characteristicIndex, rangeIndex, fieldIndex);
    }

    public void moveRangeDown(int characteristicIndex, int rangeIndex, int fieldIndex) {
        remoteMethodCallInt("moveRangeDown", characteristicIndex, rangeIndex, fieldIndex);
    }

    public int getRangeCount(int characteristicIndex, int rangeIndex) {
        return deserializeInteger(remoteMethodCall("getRangeCount", characteristicIndex, rangeIndex));
    }

    public void insertNewRange(int characteristicIndex, int rangeIndex, int fieldIndex) {
        remoteMethodCallInt("insertNewRange", characteristicIndex, rangeIndex, fieldIndex);
    }

    public void setRangeDescription(
                                    int characteristicIndex,
                                    int rangeIndex,
                                    int fieldIndex,
                                    String desc) {
        remoteMethodCall("setRangeDescription", characteristicIndex, rangeIndex, fieldIndex, desc);
    }

    public void setRangeFieldValue(
                                   int characteristicIndex,
                                   int rangeIndex,
                                   int fieldIndex,
                                   int columnIndex,
                                   String value) {
        remoteMethodCall("setRangeFieldValue", characteristicIndex, rangeIndex, fieldIndex, columnIndex, value);
    }

    public String getRangeDescription(int characteristicIndex, int rangeIndex, int fieldIndex) {
        return remoteMethodCallInt("getRangeDescription", characteristicIndex, rangeIndex, fieldIndex);
    }

    public NdRangeTableCellRenderingInfo getRangeDescriptionRenderingInfo(int characteristicIndex, int rangeIndex, int fieldIndex) {
        String res = remoteMethodCallInt("getRangeDescriptionRenderingInfo", characteristicIndex, rangeIndex, fieldIndex);
        // The returned string is parsed by the score-model specific description rendering-info
        // type, not the generic NdRangeTableCellRenderingInfo.
        return new NdScoreModelBinBatchSupport.NdScoreModelBinDescriptionRenderingInfo(res);
    }
    
    @Override
    public void setBinScoreWeight(int charIndex, int rangeIndex, String s)
    throws NdMetaphorModelException {
        remoteMethodCall("setBinScoreWeight", charIndex, rangeIndex, s);
    }

    public String getRangeFieldValue(int characteristicIndex, int rangeIndex, int fieldIndex, int columnIndex) {
        return remoteMethodCall("getRangeFieldValue", characteristicIndex, rangeIndex, fieldIndex, columnIndex);
    }

    public void selectRangeFormat(int characteristicIndex, int rangeIndex, int fieldIndex, String format) {
        remoteMethodCall("selectRangeFormat", characteristicIndex, rangeIndex, fieldIndex, format);
    }

    @Override
    public NdRangeTableModel getBinRangeTableModel(int characteristicIndex, int rangeIndex) {
        ScoreCellModel model = null;

        // Runs before the null check because ensureBinCacheCapacity itself does nothing when the
        // cache is gone.
        ensureBinCacheCapacity(characteristicIndex, rangeIndex);
        if (binCache == null) {
            // Disposed model: a new uncached cell is returned on every call.
            return createScoreCell(characteristicIndex, rangeIndex);
        }
        Vector tmp =  (Vector) binCache.elementAt(characteristicIndex);
        if (tmp != null) {
            model = (ScoreCellModel) tmp.elementAt(rangeIndex);
        }
        if (model != null) {
            return model;
        }
        
        // A null placeholder is filled lazily; for example the first call for (1, 2) on an empty
        // cache pads it to [[], [null, null, null]], stores the new cell at [1][2], and later
        // calls return that same object.
        model = createScoreCell(characteristicIndex, rangeIndex);
        tmp.setElementAt(model, rangeIndex);
        binCache.setElementAt(tmp, characteristicIndex);
        return model;
    }

    public NdRangeTableCellRenderingInfo getRangeRenderingInfo(int characteristicIndex, int rangeIndex, int fieldIndex) {
        String res = remoteMethodCallInt("getRangeRenderingInfo", characteristicIndex, rangeIndex, fieldIndex);
        return new NdRangeTableCellRenderingInfo(res);
    }

    @Override
    public NdScoreModelBinRenderingInfo[] getBinsRenderingInfo(int characteristicIndex, int rangeIndex, int fieldIndex) {
        // One rendering-info object is built per decoded string, in the same order; an empty array
        // yields an empty result.
        String[] tmp = deserializeStringArray(
                remoteMethodCallInt("getBinsRenderingInfo", characteristicIndex, rangeIndex, fieldIndex));
        NdScoreModelBinRenderingInfo[] ret = new NdScoreModelBinRenderingInfo[tmp.length];
        
        for (int i = 0; i < tmp.length; i++) {
            ret[i] = new NdScoreModelBinRenderingInfo(tmp[i]);
        }
        return ret;
    }

    @Override
    public NdScoreModelCharRenderingInfo[] getCharacteristicsRenderingInfo(
    		int characteristicIndex, int rangeIndex) {
        // Same decoding as the bin rendering info, with two indexes and one characteristic
        // rendering-info object per string.
        String[] tmp = deserializeStringArray(
                remoteMethodCall("getCharacteristicsRenderingInfo", characteristicIndex, rangeIndex));
        NdScoreModelCharRenderingInfo[] ret = new NdScoreModelCharRenderingInfo[tmp.length];
        
        for (int i = 0; i < tmp.length; i++) {
            ret[i] = new NdScoreModelCharRenderingInfo(tmp[i]);
        }
        return ret;
    }

    public NdRangeTableCellEditingInfo getRangeEditingInfo(int characteristicIndex, int rangeIndex, int fieldIndex) {
        String res = remoteMethodCallInt("getRangeEditingInfo", characteristicIndex, rangeIndex, fieldIndex);
        return new NdRangeTableCellEditingInfo(res);
    }

    public NdRangeTableCellTemplatesInfo getRangeFormatTemplatesInfo(int characteristicIndex, int rangeIndex, int fieldIndex) {
        String res = remoteMethodCallInt("getRangeFormatTemplatesInfo", characteristicIndex, rangeIndex, fieldIndex);
        return new NdRangeTableCellTemplatesInfo(res);
    }

    /**
     * Creates a model representation of model's specified cell
     */
    private ScoreCellModel createScoreCell(int charIndex, int rangeIndex) {
        // The cell keeps this model and its coordinates; the shifting code above keeps those
        // coordinates current with setCharacteristicIndex and setBinIndex.
        return new ScoreCellModel(this, charIndex, rangeIndex);
    }

    /**
     * Pads the cache with empty characteristic vectors and null cells
     * so that the given indexes exist.
     */
    private void ensureBinCacheCapacity(int charIndex, int rangeIndex) {
        // A negative characteristic index needs no padding; insertNewCharacteristic passes -1 when
        // inserting at 0.
        if (charIndex < 0) {
            return;
        }
        
        if (binCache != null) {
            int cacheSize = binCache.size();
            
            if (charIndex >= cacheSize) {
                // Appends empty columns until charIndex exists; size 1 and charIndex 3 adds
                // columns at 1, 2 and 3.
                for (int i = cacheSize; i <= charIndex; i++) {
                    binCache.insertElementAt(new Vector(), i);
                }
            }
            Vector vec = (Vector) binCache.elementAt(charIndex);
            
            // A negative bin index asks only for the column, as in the characteristic-level
            // callers that pass UNSET_INDEX.
            if (rangeIndex < 0) {
                return;
            }
            // Pads with null rather than cells, so cells are created only when
            // getBinRangeTableModel or an edit method needs them.
            if ((vec != null) && (rangeIndex >= vec.size())) {
                for (int i = vec.size(); i <= rangeIndex; i++) {
                    vec.insertElementAt(null, i);
                }
                binCache.setElementAt(vec, charIndex);
            }
        }    
    }
}
