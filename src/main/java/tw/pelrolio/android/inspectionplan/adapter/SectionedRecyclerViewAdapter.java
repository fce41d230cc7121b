/*
 * Flattens sections into adapter positions. Each section's rows are one header, then
 * getItemCountForSection items, then a footer when hasFooterInSection is true. setupIndices counts
 * these positions and fills four parallel lookup tables. getItemViewType, onCreateViewHolder and
 * onBindViewHolder use the tables to send each position to the matching abstract create and bind
 * method. The tables are built on attach, on first lookup and after each notify call caught by
 * SectionDataObserver.
 */
package tw.pelrolio.android.inspectionplan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerView adapter of sections: each section shows a header, its items and, when
 * hasFooterInSection says so, a footer. Subclasses give the counts and create and bind the three
 * kinds of holders; positions are mapped to (section, item) here and rebuilt on every data change.
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Default view types. With the default checks, onCreateViewHolder sends every type other than
     * -1 and -2 to onCreateItemViewHolder, so an overridden item type need only avoid those two.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    /**
     * These arrays are indexed by adapter position and each has count entries.
     * positionWithinSection is the item index for items and 0 for headers and footers.
     */
    private int[] sectionForPosition = null;
    private int[] positionWithinSection = null;
    private boolean[] isHeader = null;
    private boolean[] isFooter = null;
    private int count = 0;

    public SectionedRecyclerViewAdapter() {
        super();
        // Registering the observer here means each notify call rebuilds the tables.
        // notifyItemRangeChanged is not overridden and leaves them as they are.
        registerAdapterDataObserver(new SectionDataObserver());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        setupIndices();
    }

    /**
     * @return the number of positions: every header, item and footer
     */
    @Override
    public int getItemCount() {
        return count;
    }

    private void setupIndices() {
        // Example: section 0 has 3 items and a footer, and section 1 has none and no footer. The
        // total is (1+3+1)+(1+0+0)=6.
        count = countItems();
        sectionForPosition = new int[count];
        positionWithinSection = new int[count];
        isHeader = new boolean[count];
        isFooter = new boolean[count];
        precomputeIndices();
    }

    private int countItems() {
        int total = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            total += 1 + getItemCountForSection(i) + (hasFooterInSection(i) ? 1 : 0);
        }
        return total;
    }

    /**
     * The same example fills the tables as follows: 0 is the header of section 0, 1 to 3 are its
     * items 0 to 2, 4 is its footer and 5 is the header of section 1. This walk must visit exactly
     * the positions countItems counted, so the abstract counts must not change between the two
     * calls.
     */
    private void precomputeIndices() {
        int sections = getSectionCount();
        int index = 0;
        for (int i = 0; i < sections; i++) {
            setPrecomputedItem(index, true, false, i, 0);
            index++;
            for (int j = 0; j < getItemCountForSection(i); j++) {
                setPrecomputedItem(index, false, false, i, j);
                index++;
            }
            if (hasFooterInSection(i)) {
                setPrecomputedItem(index, false, true, i, 0);
                index++;
            }
        }
    }

    private void setPrecomputedItem(int index, boolean header, boolean footer, int section, int position) {
        isHeader[index] = header;
        isFooter[index] = footer;
        sectionForPosition[index] = section;
        positionWithinSection[index] = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isSectionHeaderViewType(viewType)) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (isSectionFooterViewType(viewType)) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads the tables without building them. The index is used only for items.
        int section = sectionForPosition[position];
        int index = positionWithinSection[position];
        if (isSectionHeaderPosition(position)) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (isSectionFooterPosition(position)) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, index);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Builds the tables if a type is asked for before the adapter is attached.
        if (sectionForPosition == null) {
            setupIndices();
        }
        int section = sectionForPosition[position];
        int index = positionWithinSection[position];
        // Headers are checked first, then footers; every other position is an item.
        if (isSectionHeaderPosition(position)) {
            return getSectionHeaderViewType(section);
        } else if (isSectionFooterPosition(position)) {
            return getSectionFooterViewType(section);
        }
        return getSectionItemViewType(section, index);
    }

    protected int getSectionHeaderViewType(int section) {
        return TYPE_SECTION_HEADER;
    }

    protected int getSectionFooterViewType(int section) {
        return TYPE_SECTION_FOOTER;
    }

    protected int getSectionItemViewType(int section, int position) {
        return TYPE_ITEM;
    }

    /**
     * Builds the tables on first use. The position must be below getItemCount, or the array access
     * throws.
     */
    public boolean isSectionHeaderPosition(int position) {
        if (isHeader == null) {
            setupIndices();
        }
        return isHeader[position];
    }

    public boolean isSectionFooterPosition(int position) {
        if (isFooter == null) {
            setupIndices();
        }
        return isFooter[position];
    }

    protected boolean isSectionHeaderViewType(int viewType) {
        return viewType == TYPE_SECTION_HEADER;
    }

    protected boolean isSectionFooterViewType(int viewType) {
        return viewType == TYPE_SECTION_FOOTER;
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    /**
     * Each structural change rebuilds all tables from the abstract counts, whatever range was
     * reported.
     */
    class SectionDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            setupIndices();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            setupIndices();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            setupIndices();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            setupIndices();
        }
    }
}
