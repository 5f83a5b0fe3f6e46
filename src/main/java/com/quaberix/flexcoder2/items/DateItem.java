/*
 * A date field that keeps day, month and year as separate integers, with month counted from one,
 * and shows them through a format string whose dd, mm and yyyy parts are replaced. Dates arrive as
 * text through setDate, from the Date property, setProperty or the picker, and parseDate splits
 * them on '/', '-' or '.' and takes day-first or year-first order. Tapping the non-editable field
 * opens one DatePickerDialog shared by every DateItem, and the static instance marks which item
 * receives the picked date.
 */
package com.quaberix.flexcoder2.items;

import android.app.DatePickerDialog;
import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.util.StringUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class DateItem extends BaseItem {
    /**
     * Shared by all DateItems. Every constructor replaces dateSetListener, and the dialog is built
     * once per activity, with whichever listener is current when it is first shown there.
     */
    private static DatePickerDialog datePickerDialog;
    private static DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Set by showDatePicker to the item whose dialog is open; DateSetHandler writes the picked
     * date here and not to its own owner, since the shared dialog may keep another item's
     * listener.
     */
    static DateItem instance;
    public String format = "dd/mm/yyyy";
    /**
     * Picked from the Format property and used by DateSetHandler to join day, month and year
     * before they are parsed again.
     */
    char separator = '/';
    int day;
    int month;
    int year;
    private String dateText;

    public DateItem(Context context, PageLayout parent, int id) {
        super(context, parent, id);
        itemType = TYPE_DATE_TIME;
        dateSetListener = new DateSetHandler(this);
    }

    /**
     * Replaces dd with pad(day), mm with pad(month) and yyyy with the year in the format, so here
     * mm means month, not minutes.
     */
    private String formatDate() {
        String dateStr = format;
        dateStr = StringUtils.replace(dateStr, "dd", StringUtils.pad(day));
        dateStr = StringUtils.replace(dateStr, "mm", StringUtils.pad(month));
        dateStr = StringUtils.replace(dateStr, "yyyy", "" + year);
        return dateStr;
    }

    @Override
    public final String getPropertyValue(String what) {
        String value = super.getPropertyValue(what);
        if (value == null) {
            if (what.compareTo(PROP_DATE) == 0) {
                value = formatDate();
            } else if (what.compareTo(PROP_DAY) == 0) {
                // Day and month are returned through StringUtils.pad, the same as in the formatted
                // date, while the year is returned as a plain number.
                value = StringUtils.pad(day);
            } else if (what.compareTo(PROP_MONTH) == 0) {
                value = StringUtils.pad(month);
            } else if (what.compareTo(PROP_YEAR) == 0) {
                value = "" + year;
            }
        }
        return value;
    }

    @Override
    public final void readProperties(Node el) {
        NodeList cs = el.getChildNodes();
        for (int i = 0; i < cs.getLength(); i++) {
            Node child = cs.item(i);
            String name = child.getNodeName();
            if (name.compareTo("PROPERTY") == 0) {
                Node n = child.getAttributes().getNamedItem("Name");
                String propName = n.getNodeValue();
                Node v = child.getAttributes().getNamedItem("Value");
                String propValue = v.getNodeValue();
                if (propName.compareTo("Date") == 0) {
                    setDate(propValue);
                } else if (propName.compareTo("Format") == 0) {
                    try {
                        // An empty or null format is ignored; otherwise the separator becomes the
                        // first of '/', '-' or '.' found, checked in that order, and stays as
                        // before when none is found.
                        if (propValue != null && propValue.compareTo("") != 0) {
                            this.format = propValue;
                            if (propValue.indexOf("/") != -1) {
                                separator = '/';
                            } else if (propValue.indexOf("-") != -1) {
                                separator = '-';
                            } else if (propValue.indexOf(".") != -1) {
                                separator = '.';
                            }
                        }
                    } catch (Exception err) {
                    }
                } else {
                    super.readProperties(child);
                }
            }
        }
        getValueText();
    }


    @Override
    public final boolean setProperty(String property, String value) {
        boolean assigned = false;

        if (!super.setProperty(property, value)) {
            // Each date property counts as assigned even if its value does not parse. A bad day,
            // month or year number leaves the field unchanged, and none of the three updates the
            // field text.
            if (property.compareTo(PROP_DATE) == 0) {
                assigned = true;
                setDate(value);
            } else if (property.compareTo(PROP_DAY) == 0) {
                assigned = true;
                try {
                    day = Integer.parseInt(value);
                } catch (Exception ex) {
                }
            } else if (property.compareTo(PROP_MONTH) == 0) {
                assigned = true;
                try {
                    month = Integer.parseInt(value);
                } catch (Exception ex) {
                }
            } else if (property.compareTo(PROP_YEAR) == 0) {
                assigned = true;
                try {
                    year = Integer.parseInt(value);
                } catch (Exception ex) {
                }
            }
        }
        return assigned;
    }

    @Override
    public final void parseDate(String dateVal) {
        try {
            /**
             * Work out what the separator character is
             */
            String[] dateComponents = StringUtils.split(dateVal, '/');
            // Each separator is tried in turn until one gives exactly three parts; with fewer or
            // more, the stored date is left alone.
            if (dateComponents.length != 3) {
                dateComponents = StringUtils.split(dateVal, '-');
            }
            if (dateComponents.length != 3) {
                dateComponents = StringUtils.split(dateVal, '.');
            }
            if (dateComponents.length == 3) {
                int d1 = Integer.parseInt(dateComponents[0].trim());
                int m1 = Integer.parseInt(dateComponents[1].trim());
                int y1 = Integer.parseInt(dateComponents[2].trim());
                day = Integer.parseInt(dateComponents[0].trim());
                month = m1;
                // Whichever of the first and last parts is larger is taken as the year, so
                // year-first input also works: a first part of 2000 and a last of 5 give year 2000
                // and day 5.
                if (d1 > y1) {
                    year = d1;
                    day = y1;
                } else {
                    year = y1;
                    day = d1;
                }
            }
            // The field is redrawn from the stored values even when the text did not give three
            // parts; a parse error jumps past this to the empty catch.
            if (textField != null) {
                final String dateStr = formatDate();
                textField.setText(dateStr);
            }
        } catch (Exception ex) {
        }
    }

    public final void setDate(String dateVal) {
        try {
            parseDate(dateVal);
            // parseDate catches its own exceptions, so the text is recorded even when it could not
            // be parsed.
            dateText = dateVal;
        } catch (Exception ex) {
        }
    }

    @Override
    public final void attachListeners() {
        if (textField != null) {
            // Taking focus away from the field means taps reach DateClickListener and open the
            // picker instead of a keyboard.
            textField.setFocusable(false);
            textField.setFocusableInTouchMode(false);
            textField.setOnClickListener(new DateClickListener(this));
            textField.setOnFocusChangeListener(new DateFocusListener(this));
        }
    }

    public final void showDatePicker() {
        onSelected();
        select();
        instance = this;
        // The dialog is rebuilt only when missing or owned by another activity; otherwise it is
        // reused and updateDate loads this item's date, with month shifted to the picker's
        // zero-based count.
        if (datePickerDialog == null || datePickerDialog.getOwnerActivity() != DynamicActivity.instance) {
            datePickerDialog = new DatePickerDialog(DynamicActivity.instance, dateSetListener, year, month - 1, day);
            datePickerDialog.setOwnerActivity(DynamicActivity.instance);
        }
        datePickerDialog.updateDate(year, month - 1, day);
        System.out.println("date : " + id + "." + year + "." + month);
        DynamicActivity.instance.displayDialog(datePickerDialog);
    }
}
