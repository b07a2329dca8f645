package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity base of every page of the app.
 */
public class ActivityHost extends AppCompatActivity {
}
